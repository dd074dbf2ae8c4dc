/*
 * Binds SignInActivity's title bar, picture image and take-picture button, and routes button
 * clicks to the no-argument onViewClicked through a debouncing listener. The button is also kept
 * in btnTakePictureView so unbind can detach that listener after nulling the target's fields.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View btnTakePictureView;

  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_takePicture, "field 'btnTakePicture' and method 'onViewClicked'");
    target.btnTakePicture = Utils.castView(view, R.id.btn_takePicture, "field 'btnTakePicture'", Button.class);
    btnTakePictureView = view;
    // The debouncing listener drops taps that arrive before its posted reset runs, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.picture = null;
    target.btnTakePicture = null;

    // Removing the listener drops the captured target reference held by the button.
    btnTakePictureView.setOnClickListener(null);
    btnTakePictureView = null;
  }
}
