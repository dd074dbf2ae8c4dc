/*
 * Connects QuestionActivity's title bar and two text views to the layout. Clicks on
 * main_total_ico, main_total_tx and favorite go to onViewClicked with the clicked view.
 * main_total_ico is clickable only and has no field on the target. References to all three
 * clickable views are kept so unbind can remove their listeners.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

/**
 * Binds the title bar, the total counter and the hand-in button, which QuestionActivity reads
 * without annotations, and its three clicks.
 */
public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  /**
   * Each of these three holds a clickable view until unbind detaches its listener and drops it.
   */
  private View mainTotalIcoView;

  private View mainTotalTxView;

  private View favoriteView;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    // The icon and the total text share one handler; onViewClicked receives the view, so the two
    // can be treated alike or told apart by id.
    view = Utils.findRequiredView(source, R.id.main_total_ico, "method 'onViewClicked'");
    mainTotalIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_total_tx, "field 'mainTotalTx' and method 'onViewClicked'");
    target.mainTotalTx = Utils.castView(view, R.id.main_total_tx, "field 'mainTotalTx'", TextView.class);
    mainTotalTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onViewClicked'");
    target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mainTotalTx = null;
    target.favorite = null;

    // Listeners are removed after the fields are nulled, so the views stop referring to the
    // activity through the anonymous listeners.
    mainTotalIcoView.setOnClickListener(null);
    mainTotalIcoView = null;
    mainTotalTxView.setOnClickListener(null);
    mainTotalTxView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
  }
}
