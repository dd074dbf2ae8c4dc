/*
 * Serves a fixed list of fragments as ViewPager pages, using the title at the same index in a
 * parallel list as each page's tab text. The page count comes from the fragment list alone, so the
 * title list must be at least as long or getPageTitle throws.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 科目练习的分页：每页一个Fragment，标题为科目名
 */
public class EvaluationAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public EvaluationAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
