/*
 * Supplies one centred TextView per Data entry, reusing a recycled view when one is passed in. The
 * cell colour comes from two fields of the entry: a null or empty getAnsQuNo marks the entry
 * unanswered, and otherwise getAnsResult picks the colour.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;

import java.util.List;

/**
 * 答题卡：每题一格显示题号，未做为白底，答对为绿底，答错为红底
 */
public class AnswerAdapter extends BaseAdapter {
    private Context mContext;
    private List<Data> mData;

    public AnswerAdapter(Context context, List<Data> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView tv = (TextView) view;
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            // Every new cell is 100 pixels high and as wide as its column.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }
        Data data = mData.get(position);
        // Numbers are 1-based: position 0 shows "1".
        tv.setText(String.valueOf(position + 1));
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // previous item's colours.
        if (data.getAnsQuNo() == null || data.getAnsQuNo().isEmpty()) {
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            tv.setBackgroundColor(mContext.getResources().getColor(data.getAnsResult() ? R.color.greenTitle : R.color.releasered));
            tv.setTextColor(Color.WHITE);
        }
        return tv;
    }
}
