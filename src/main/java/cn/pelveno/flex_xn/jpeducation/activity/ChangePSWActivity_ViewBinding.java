/*
 * Connects ChangePSWActivity's annotated fields to the views under a root view and sends the
 * submit button's clicks to its onClick. unbind reverses all of this. The one-argument constructor
 * uses the window's decor view as the root. The binding can be cleared only once.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class ChangePSWActivity_ViewBinding implements Unbinder {
  private ChangePSWActivity target;

  private View submitPSWView;

  public ChangePSWActivity_ViewBinding(ChangePSWActivity target) {
    // Using the decor view as root means every view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePSWActivity_ViewBinding(final ChangePSWActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
    target.oldPassWord = Utils.findRequiredViewAsType(source, R.id.oldPassWord, "field 'oldPassWord'", EditText.class);
    target.newPassWord = Utils.findRequiredViewAsType(source, R.id.newPassWord, "field 'newPassWord'", EditText.class);
    target.doPassWord = Utils.findRequiredViewAsType(source, R.id.doPassWord, "field 'doPassWord'", EditText.class);
    // The submit view is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.submitPSW, "field 'submitPSW' and method 'onClick'");
    target.submitPSW = Utils.castView(view, R.id.submitPSW, "field 'submitPSW'", Button.class);
    // The view is kept here so that unbind can remove its listener after the activity's field has
    // been nulled.
    submitPSWView = view;
    // DebouncingOnClickListener filters repeated clicks, so a quick double tap does not normally
    // call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePSWActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTitleBar = null;
    target.oldPassWord = null;
    target.newPassWord = null;
    target.doPassWord = null;
    target.submitPSW = null;

    // The listener is removed so the button no longer holds a reference back to the activity.
    submitPSWView.setOnClickListener(null);
    submitPSWView = null;
  }
}
