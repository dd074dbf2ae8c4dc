/*
 * Binds QuestionFragment's views by id and sends clicks on the explanation layout and on favorite
 * to its onViewClicked; unbind clears both again. Each findRequired call throws if the view is
 * missing or has the wrong type, and names the field in the message.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View view2131296375;

  private View view2131296498;

  @UiThread
  public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
    this.target = target;

    View view;
    target.queImg = Utils.findRequiredViewAsType(source, R.id.que_img, "field 'queImg'", ImageView.class);
    target.queTitle = Utils.findRequiredViewAsType(source, R.id.que_title, "field 'queTitle'", TextView.class);
    target.queGroup = Utils.findRequiredViewAsType(source, R.id.que_group, "field 'queGroup'", RadioGroup.class);
    target.queCheckLayout = Utils.findRequiredViewAsType(source, R.id.que_check_layout, "field 'queCheckLayout'", LinearLayout.class);
    target.queExplainTxt = Utils.findRequiredViewAsType(source, R.id.que_explain_txt, "field 'queExplainTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.que_explain_layout, "field 'queExplainLayout' and method 'onViewClicked'");
    target.queExplainLayout = Utils.castView(view, R.id.que_explain_layout, "field 'queExplainLayout'", LinearLayout.class);
    view2131296498 = view;
    // The debouncing listener ignores a click that follows another one too closely, so a quick
    // double tap starts only one favorite task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onViewClicked'");
    target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", TextView.class);
    view2131296375 = view;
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
    QuestionFragment target = this.target;
    // Target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so the fragment must not touch them again.
    target.queImg = null;
    target.queTitle = null;
    target.queGroup = null;
    target.queCheckLayout = null;
    target.queExplainTxt = null;
    target.queExplainLayout = null;
    target.favorite = null;

    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
  }
}
