/*
 * Two-tab practice screen: a ViewPager shows SubOneFragment and SubFourFragment, a TabLayout
 * labels the pages, and the back text closes the activity. The fragments and titles are parallel
 * lists given to EvaluationAdapter, so index 0 of each belongs together.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.EvaluationAdapter;
import cn.pelveno.flex_xn.jpeducation.fragment.SubFourFragment;
import cn.pelveno.flex_xn.jpeducation.fragment.SubOneFragment;
import cn.pelveno.flex_xn.jpeducation.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener {
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tl_tabs)
    TabLayout mTlTabs;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    private List<Fragment> mFragments;
    private List<String> mTitles;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_evaluation;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The status bar gets the title color, with an alpha argument of 0.
        StatusBarUtil.setColor(this,getResources().getColor(R.color.title),0);
        mTvTitle.setText("科目练习");
        mFragments = new ArrayList<>();
        // The order here must match mTitles: the first page is labelled "科目一" and the second
        // "科目四".
        mFragments.add(new SubOneFragment());
        mFragments.add(new SubFourFragment());
        mTitles = new ArrayList<>();
        mTitles.add("科目一");
        mTitles.add("科目四");
        mVpContent.setAdapter(new EvaluationAdapter(getSupportFragmentManager(),mFragments,mTitles));
        // setupWithViewPager builds the tabs from the adapter's pages, so the adapter has to be
        // set before this call.
        mTlTabs.setupWithViewPager(mVpContent);
        // An indicator height of 0 hides the underline beneath the selected tab.
        mTlTabs.setSelectedTabIndicatorHeight(0);
        // The TabLayout's first child is the LinearLayout strip holding the tab views. Showing
        // middle dividers on it draws a line between neighbouring tabs but not at the ends.
        LinearLayout linearLayout = (LinearLayout) mTlTabs.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // 设置分割线的样式
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
    }
    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
