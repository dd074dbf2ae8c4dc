/*
 * Converts dp to pixels by scaling with screen density; for example, 10dp at density 3 gives 30.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.content.Context;

public class DimensionUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
