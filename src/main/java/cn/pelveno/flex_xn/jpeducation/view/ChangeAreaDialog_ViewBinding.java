/*
 * Connects the dialog's two TextViews to its fields and sends clicks on either one to
 * onCheckedChanged. Each view is looked up by id and cast to TextView. The view is kept in a field
 * so its click listener can be removed later. unbind clears the fields and the listeners, and it
 * may run only once.
 */
package cn.pelveno.flex_xn.jpeducation.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class ChangeAreaDialog_ViewBinding implements Unbinder {
  private ChangeAreaDialog target;

  private View view2131296335;

  private View view2131296334;

  public ChangeAreaDialog_ViewBinding(ChangeAreaDialog target) {
    // The lookup root is the window's decor view, so the dialog's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeAreaDialog_ViewBinding(final ChangeAreaDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.ck_qingyuan, "field 'mCkQingyuan' and method 'onCheckedChanged'");
    target.mCkQingyuan = Utils.castView(view, R.id.ck_qingyuan, "field 'mCkQingyuan'", TextView.class);
    view2131296335 = view;
    // The debouncing listener drops a click that comes right after one already handled, so a quick
    // double tap does not send changeArea twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckedChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ck_meizhou, "field 'mCkMeizhou' and method 'onCheckedChanged'");
    target.mCkMeizhou = Utils.castView(view, R.id.ck_meizhou, "field 'mCkMeizhou'", TextView.class);
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckedChanged(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeAreaDialog target = this.target;
    // Nulling target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCkQingyuan = null;
    target.mCkMeizhou = null;

    // Removing the listeners stops the views from keeping references to the dialog.
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
  }
}
