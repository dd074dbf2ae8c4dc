/*
 * Binds DownLoadDialog's two progress views by id from its window's decor view, and clears them
 * again on unbind.
 */
package cn.pelveno.flex_xn.jpeducation.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class DownLoadDialog_ViewBinding implements Unbinder {
  private DownLoadDialog target;

  public DownLoadDialog_ViewBinding(DownLoadDialog target) {
    // The decor view holds the dialog's layout only after setContentView, so this must run after
    // it, as in DownLoadDialog.onCreate; a missing id makes findRequiredViewAsType throw.
    this(target, target.getWindow().getDecorView());
  }

  public DownLoadDialog_ViewBinding(DownLoadDialog target, View source) {
    this.target = target;

    target.mIvProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'mIvProgress'", ImageView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    DownLoadDialog target = this.target;
    // Clearing target makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvProgress = null;
    target.mTvProgress = null;
  }
}
