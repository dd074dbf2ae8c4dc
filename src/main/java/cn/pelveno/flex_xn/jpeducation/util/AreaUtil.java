/*
 * Reads and stores the selected area number as an int in the private "area" preferences file.
 * getArea returns the caller's default until setArea has been called.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.content.Context;

/**
 * 教材地区：1 清远，2 梅州
 */
public class AreaUtil {

    private static final String AREA_CONFIG = "area";
    private static final String AREA = "area";

    public static int getArea(Context context, int defaultArea) {
        return context.getSharedPreferences(AREA_CONFIG, Context.MODE_PRIVATE).getInt(AREA, defaultArea);
    }

    public static void setArea(Context context, int area) {
        context.getSharedPreferences(AREA_CONFIG, Context.MODE_PRIVATE).edit().putInt(AREA, area).apply();
    }
}
