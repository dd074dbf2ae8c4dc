/*
 * Colours the status bar on Lollipop and later. setColor darkens a colour by an alpha and paints
 * the bar with it, while setTranslucentForImageViewInFragment lays content under a translucent
 * black bar and can push one view down by the bar height. Both clear the translucent-status flag
 * and add the system-bar-background flag before setting the colour, because setStatusBarColor has
 * no effect without them. On earlier versions the window is left alone, but the margin offset
 * still applies.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色、透明状态栏
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param color          状态栏颜色
     * @param statusBarAlpha 状态栏透明度（0 - 255）
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
        }
    }

    /**
     * 有侧滑菜单（DrawerLayout）的界面设置状态栏颜色
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int statusBarAlpha) {
        setColor(activity, color, statusBarAlpha);
    }

    /**
     * 图片延伸到状态栏下面，状态栏半透明
     *
     * @param needOffsetView 需要向下偏移状态栏高度的View，可为null
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE
            // keeps the insets given to the layout steady when system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        }
        // The bar height is added to the current top margin, so a second call on the same view
        // offsets it a second time.
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + getStatusBarHeight(activity),
                    params.rightMargin, params.bottomMargin);
            needOffsetView.setLayoutParams(params);
        }
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status_bar_height dimension; if that resource is not found, the
        // height is taken as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Mixes the colour toward black by scaling each channel by 1 - alpha/255 and rounding. For
        // example, red 200 with alpha 51 gives 200 × 0.8 + 0.5 = 160.5, which truncates to 160,
        // and alpha 255 gives black. The result is opaque, while alpha 0 returns the colour
        // unchanged.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
