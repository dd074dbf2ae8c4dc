/*
 * Fills a SubOneFragment's progress bar, grid and banner fields from the given view tree and
 * clears them in unbind, which throws on a second call. The grid comes from the view with id
 * collegrid and must be a GridViewEx, or the constructor throws.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.GridViewEx;

import com.youth.banner.Banner;

public class SubOneFragment_ViewBinding implements Unbinder {
  private SubOneFragment target;

  /**
   * Marked to run on the UI thread because it reads views.
   */
  @UiThread
  public SubOneFragment_ViewBinding(SubOneFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.collegrid, "field 'gridView'", GridViewEx.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.gridView = null;
    target.banner = null;
  }
}
