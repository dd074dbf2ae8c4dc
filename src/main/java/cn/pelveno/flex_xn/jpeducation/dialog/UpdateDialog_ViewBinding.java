/*
 * Connects an UpdateDialog's views to its fields and sends taps on the cancel and download views
 * to its onViewClicked, then undoes both in unbind. The constructor finds each required view in
 * the source tree and throws if one is missing or has another type. unbind may run only once.
 * After it, the dialog's view fields are null and the two views no longer call back into it.
 */
package cn.pelveno.flex_xn.jpeducation.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  /**
   * Kept so that unbind can remove the click listeners from the same views after the dialog's
   * fields are cleared.
   */
  private View tvCancelView;
  private View tvDownloadView;

  /**
   * Uses the dialog window's decor view as the source, so the dialog's content must already be
   * set, or the required lookups throw.
   */
  public UpdateDialog_ViewBinding(UpdateDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlDownLoad = Utils.findRequiredViewAsType(source, R.id.ll_downLoad, "field 'mLlDownLoad'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onViewClicked'");
    target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    tvDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlDownLoad = null;
    target.mTvCancel = null;
    target.mTvDownload = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
  }
}
