/*
 * Connects HomeActivity's drawer, side menu, header, bottom radio tabs and profile texts to their
 * views. Clicks from the header, both radio buttons and the back text are sent to onViewClicked.
 * The header and radio buttons use the overload that receives the clicked view, so one handler can
 * tell them apart; the back text calls the no-argument overload. Each clickable view is kept in a
 * field so unbind can remove its listener once the target's fields have been nulled.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    /**
     * Clickable views kept for unbind: ll_head, rb_online_learn, rb_self_evaluation and tv_back,
     * in that order of binding.
     */
    private View view2131296400;
    private View view2131296531;
    private View view2131296532;
    private View view2131296610;

    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source must be the root holding every listed id. findRequiredView throws with the quoted
     * field and method names in its message when one is missing, and castView throws if the type
     * differs.
     */
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        // Finds the view once; castView checks that it is a LinearLayout for the field, while the
        // untyped reference gets the listener.
        view = Utils.findRequiredView(source, R.id.ll_head, "field 'llHead' and method 'onViewClicked'");
        target.llHead = Utils.castView(view, R.id.ll_head, "field 'llHead'", LinearLayout.class);
        view2131296400 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rlMenu, "field 'rlMenu'", RelativeLayout.class);
        target.lvMenu = Utils.findRequiredViewAsType(source, R.id.lvMenu, "field 'lvMenu'", ListView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.FLContent = Utils.findRequiredViewAsType(source, R.id.FL_content, "field 'FLContent'", FrameLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Each radio button gets its own click listener on top of rgBottom, so every tap reaches
        // onViewClicked with that button as its argument.
        view = Utils.findRequiredView(source, R.id.rb_online_learn, "field 'rbOnlineLearn' and method 'onViewClicked'");
        target.rbOnlineLearn = Utils.castView(view, R.id.rb_online_learn, "field 'rbOnlineLearn'", RadioButton.class);
        view2131296531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_self_evaluation, "field 'rbSelfEvaluation' and method 'onViewClicked'");
        target.rbSelfEvaluation = Utils.castView(view, R.id.rb_self_evaluation, "field 'rbSelfEvaluation'", RadioButton.class);
        view2131296532 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rgBottom = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'rgBottom'", RadioGroup.class);
        target.llContentMain = Utils.findRequiredViewAsType(source, R.id.llContentMain, "field 'llContentMain'", RelativeLayout.class);
        target.userHeadImage = Utils.findRequiredViewAsType(source, R.id.user_headImage, "field 'userHeadImage'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'userName'", TextView.class);
        target.trainType = Utils.findRequiredViewAsType(source, R.id.train_type, "field 'trainType'", TextView.class);
        target.lastTime = Utils.findRequiredViewAsType(source, R.id.last_time, "field 'lastTime'", TextView.class);
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        // tv_back has no field on the target: only its click is bound, and view2131296610 is its
        // only reference here.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
        view2131296610 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // Throws on a second call, since the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llHead = null;
        target.rlMenu = null;
        target.lvMenu = null;
        target.drawerLayout = null;
        target.FLContent = null;
        target.tvTitle = null;
        target.rbOnlineLearn = null;
        target.rbSelfEvaluation = null;
        target.rgBottom = null;
        target.llContentMain = null;
        target.userHeadImage = null;
        target.userName = null;
        target.trainType = null;
        target.lastTime = null;
        target.mTvVersion = null;

        // Listeners are detached after the fields are nulled; the views stay in the hierarchy, and
        // only this object's references are dropped.
        view2131296400.setOnClickListener(null);
        view2131296400 = null;
        view2131296531.setOnClickListener(null);
        view2131296531 = null;
        view2131296532.setOnClickListener(null);
        view2131296532 = null;
        view2131296610.setOnClickListener(null);
        view2131296610 = null;
    }
}
