/*
 * Looks up a LearnFragment's grid view and banner in the given view tree and stores them in its
 * fields, throwing if either is missing or of the wrong type. unbind sets both fields to null and
 * throws if it is called a second time.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

import com.youth.banner.Banner;

public class LearnFragment_ViewBinding implements Unbinder {
  private LearnFragment target;

  public LearnFragment_ViewBinding(LearnFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    LearnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.banner = null;
  }
}
