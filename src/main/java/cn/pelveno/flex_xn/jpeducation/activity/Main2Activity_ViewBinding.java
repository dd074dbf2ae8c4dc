/*
 * Wires a Main2Activity to its views through ButterKnife. The constructor looks up each required
 * view in a source view, casts it to the field's type and stores it on the target. It also gives
 * three of those views a debounced click listener that forwards to the target's onViewClicked.
 * unbind reverses all of this by nulling every bound field and detaching the three listeners. It
 * may run only once per binding, because a second call finds target already null and throws.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

/**
 * Keeps the target activity and the three clickable views so that unbind can clear them later;
 * target becomes null once unbind has run.
 */
public class Main2Activity_ViewBinding implements Unbinder {
    private Main2Activity target;

    /**
     * Held only so unbind can remove the listener set in the constructor: view2131296616 holds the
     * tv_menu view, view2131296423 the iv_study view and view2131296417 the iv_examination view.
     */
    private View view2131296616;
    private View view2131296423;
    private View view2131296417;

    /**
     * Binds against the window's decor view, so every id looked up below must exist somewhere in
     * the activity's content hierarchy.
     */
    public Main2Activity_ViewBinding(Main2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public Main2Activity_ViewBinding(final Main2Activity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an exception when the id is missing or the view has another
        // type; the description string names the field in that error.
        target.mFmContent = Utils.findRequiredViewAsType(source, R.id.fm_content, "field 'mFmContent'", FrameLayout.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        // Looked up as a plain View first and then cast, because the same view is both stored in a
        // field and given a click listener.
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu' and method 'onViewClicked'");
        target.mTvMenu = Utils.castView(view, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
        view2131296616 = view;
        // The debouncing listener drops a click that arrives right after another one. All three
        // clickable views share onViewClicked, which tells them apart by the view it is passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
        target.mTvLastUpload = Utils.findRequiredViewAsType(source, R.id.tv_last_upload, "field 'mTvLastUpload'", TextView.class);
        target.mTvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'mTvRecord'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_study, "field 'mIvStudy' and method 'onViewClicked'");
        target.mIvStudy = Utils.castView(view, R.id.iv_study, "field 'mIvStudy'", ImageView.class);
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvStudyTitle = Utils.findRequiredViewAsType(source, R.id.tv_study_title, "field 'mTvStudyTitle'", TextView.class);
        target.mTvStudyHint = Utils.findRequiredViewAsType(source, R.id.tv_study_hint, "field 'mTvStudyHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_examination, "field 'mIvExamination' and method 'onViewClicked'");
        target.mIvExamination = Utils.castView(view, R.id.iv_examination, "field 'mIvExamination'", ImageView.class);
        view2131296417 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvExaminationTitle = Utils.findRequiredViewAsType(source, R.id.tv_examination_title, "field 'mTvExaminationTitle'", TextView.class);
        target.mTvExaminationHint = Utils.findRequiredViewAsType(source, R.id.tv_examination_hint, "field 'mTvExaminationHint'", TextView.class);
        target.mIvUserImg = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
        target.mLvMenu = Utils.findRequiredViewAsType(source, R.id.lv_menu, "field 'mLvMenu'", ListView.class);
        target.mLayoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'mLayoutMenu'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the rest of the method still reaches
        // the activity; the null check makes a second unbind fail loudly.
        Main2Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFmContent = null;
        target.mDrawerLayout = null;
        target.mTvMenu = null;
        target.mTvTitle = null;
        target.mIvBanner = null;
        target.mTvProgress = null;
        target.mTvLastUpload = null;
        target.mTvRecord = null;
        target.mIvStudy = null;
        target.mTvStudyTitle = null;
        target.mTvStudyHint = null;
        target.mIvExamination = null;
        target.mTvExaminationTitle = null;
        target.mTvExaminationHint = null;
        target.mIvUserImg = null;
        target.mLvMenu = null;
        target.mLayoutMenu = null;

        // Detaching the listeners stops the views from holding the anonymous listeners, which in
        // turn reference the target.
        view2131296616.setOnClickListener(null);
        view2131296616 = null;
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131296417.setOnClickListener(null);
        view2131296417 = null;
    }
}
