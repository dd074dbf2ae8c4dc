// Stand-in for com.alivc.player.VcPlayerLog of the Aliyun VOD player SDK (no registry serves it):
// the two log calls the study screens make, written to android.util.Log.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
