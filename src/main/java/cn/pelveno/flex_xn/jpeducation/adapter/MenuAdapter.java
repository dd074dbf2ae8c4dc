/*
 * Shows an array of strings, one per row, inflated from item_main_menu; the layout's root must be
 * a TextView because getView casts it directly. The public constructor fills six fixed entries,
 * one of them built from the app version name; subclasses pass their own array.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.util.VersionUtil;

/**
 * Main2Activity 侧边菜单
 */
public class MenuAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mMenus;

    /**
     * The version row is built once here, so the version name read at construction stays for the
     * adapter's whole life.
     */
    public MenuAdapter(Context context) {
        this(context, new String[]{"在线学习", "自我测评", "版本：" + VersionUtil.getVersionName(context),
                "修改密码", "退出登录", "检查更新"});
    }

    /**
     * 其他界面的侧边菜单，各行文字依次给出
     */
    protected MenuAdapter(Context context, String[] menus) {
        mContext = context;
        mMenus = menus;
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
