package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;

/**
 * HomeActivity 侧边菜单，顺序与其 onItemClick 一致
 */
public class LvMenuAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mMenus = {"修改密码", "退出登录"};

    public LvMenuAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMenus.length;
    }

    @Override
    public Object getItem(int position) {
        return mMenus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_menu, parent, false);
        }
        ((TextView) convertView).setText(mMenus[position]);
        return convertView;
    }
}
