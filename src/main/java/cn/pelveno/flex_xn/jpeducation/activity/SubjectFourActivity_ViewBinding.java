/*
 * Connects SubjectFourActivity's fields to its layout: the constructors look up the video player,
 * expandable list, title bar and time text by id and store them in the activity, and unbind clears
 * them again. The one-argument constructor searches from the window's decor view, so the
 * activity's content view must already be set.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

public class SubjectFourActivity_ViewBinding implements Unbinder {
  private SubjectFourActivity target;

  @UiThread
  public SubjectFourActivity_ViewBinding(SubjectFourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubjectFourActivity_ViewBinding(SubjectFourActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another type, and the
    // quoted field name appears in that error.
    target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mAliyunVodPlayerView'", AliyunVodPlayerView.class);
    target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", ExpandableListView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectFourActivity target = this.target;
    // A second unbind throws, because the first call clears target before nulling the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAliyunVodPlayerView = null;
    target.exListView = null;
    target.titleBar = null;
    target.tvTime = null;
  }
}
