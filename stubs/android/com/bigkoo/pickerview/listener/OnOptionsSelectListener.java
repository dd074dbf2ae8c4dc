/*
 * Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener of the Android-PickerView
 * library (not served by any registry here). Written from the app's one caller (LoginActivity).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
