/*
 * Reuses MenuAdapter's row layout and binding but shows only these two entries.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;

/**
 * HomeActivity 侧边菜单，顺序与其 onItemClick 一致
 */
public class LvMenuAdapter extends MenuAdapter {

    public LvMenuAdapter(Context context) {
        super(context, new String[]{"修改密码", "退出登录"});
    }
}
