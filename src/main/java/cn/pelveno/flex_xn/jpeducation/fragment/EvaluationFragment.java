/*
 * Builds the self-evaluation page with two tabs, each backed by its own child fragment,
 * SubOneFragment first and SubFourFragment second. onCreateView inflates the layout and gives both
 * lists to an EvaluationAdapter on the ViewPager. It then links the TabLayout to the pager, so the
 * tab order follows the list order.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.EvaluationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeActivity 的自我测评页：与 EvaluationActivity 相同的科目一、科目四分页
 */
public class EvaluationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation, container, false);
        TabLayout tlTabs = view.findViewById(R.id.tl_tabs);
        ViewPager vpContent = view.findViewById(R.id.vp_content);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SubOneFragment());
        fragments.add(new SubFourFragment());
        // The titles are added in the same order as the fragments above.
        List<String> titles = new ArrayList<>();
        titles.add("科目一");
        titles.add("科目四");
        // 分页在本Fragment之内，用子FragmentManager
        vpContent.setAdapter(new EvaluationAdapter(getChildFragmentManager(), fragments, titles));
        tlTabs.setupWithViewPager(vpContent);
        // A zero indicator height hides the selection underline.
        tlTabs.setSelectedTabIndicatorHeight(0);
        // The cast relies on the TabLayout's first child being the LinearLayout that holds the tab
        // views. SHOW_DIVIDER_MIDDLE draws the vertical divider only between tabs, not at the two
        // ends.
        LinearLayout linearLayout = (LinearLayout) tlTabs.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.layout_divider_vertical));
        return view;
    }
}
