/*
 * Binds LoginActivity's account and password fields, their icons, the logo and the
 * remember-password box. It also binds three clickable views: btn_login, tv_select_city and
 * tv_un_login. All three clicks go to onViewClicked with the clicked view, so the activity
 * dispatches on its id. The clickable views are kept here as well, so unbind can detach their
 * listeners.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Untyped references to the three clickable views, needed by unbind after the target's typed
   * fields are nulled.
   */
  private View btnLoginView;
  private View tvSelectCityView;
  private View tvUnLoginView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id must exist in source with the stated widget type, or the lookup throws and names the
   * field in its message.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEdAccount = Utils.findRequiredViewAsType(source, R.id.ed_account, "field 'mEdAccount'", EditText.class);
    target.mEdPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'mEdPassword'", EditText.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mIvAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'mIvAccount'", ImageView.class);
    target.mIvPassword = Utils.findRequiredViewAsType(source, R.id.iv_password, "field 'mIvPassword'", ImageView.class);
    target.mCkRememberPassword = Utils.findRequiredViewAsType(source, R.id.ck_remember_password, "field 'mCkRememberPassword'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
    // Debounced: a second tap that arrives before the posted reset runs is dropped, so one quick
    // double tap yields a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_city, "field 'mTvSelectCity' and method 'onViewClicked'");
    target.mTvSelectCity = Utils.castView(view, R.id.tv_select_city, "field 'mTvSelectCity'", TextView.class);
    tvSelectCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_un_login, "field 'mTvUnLogin' and method 'onViewClicked'");
    target.mTvUnLogin = Utils.castView(view, R.id.tv_un_login, "field 'mTvUnLogin'", TextView.class);
    tvUnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on references
    // the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdAccount = null;
    target.mEdPassword = null;
    target.mIvLogo = null;
    target.mIvAccount = null;
    target.mIvPassword = null;
    target.mCkRememberPassword = null;
    target.mBtnLogin = null;
    target.mTvSelectCity = null;
    target.mTvUnLogin = null;

    // Detaching releases the anonymous listeners that capture target, so the view tree no longer
    // references the activity.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvSelectCityView.setOnClickListener(null);
    tvSelectCityView = null;
    tvUnLoginView.setOnClickListener(null);
    tvUnLoginView = null;
  }
}
