// Stand-in for com.aliyun.vodplayerview.utils.ScreenUtils of the Aliyun VOD player SDK (no registry
// serves it): the screen width the study screens size the player by.
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
