/*
 * Adapts a list of ChapterData to rows inflated from chapter_item, filling in a name and a
 * question count for each row. The adapter reads the list it was given on every call and holds no
 * copy of it.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.ChapterData;

import java.util.List;

/**
 * 章节列表：每行显示章节名与题目数
 */
public class ChapterAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChapterData> mData;

    public ChapterAdapter(Context context, List<ChapterData> data) {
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
        if (view == null) {
            // Inflated against parent but not attached, so the row takes layout params from the
            // list while the list adds the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.chapter_item, parent, false);
        }
        ChapterData chapter = mData.get(position);
        TextView name = view.findViewById(R.id.tv_chapter_name);
        TextView count = view.findViewById(R.id.tv_chapter_count);
        name.setText(chapter.getChapterName());
        // Appends 题 to the count, so 12 becomes "12题".
        count.setText(chapter.getQuCount() + "题");
        return view;
    }
}
