/*
 * Looks up ChapterActivity's title bar and chapter list in the given root view and assigns them to
 * its fields; unbind nulls them again. The one-argument constructor searches the whole window
 * decor view, so it must run after the content view is set. A missing or mistyped view makes the
 * lookup throw.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class ChapterActivity_ViewBinding implements Unbinder {
  private ChapterActivity target;

  @UiThread
  public ChapterActivity_ViewBinding(ChapterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterActivity_ViewBinding(ChapterActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_chapter, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.listView = null;
  }
}
