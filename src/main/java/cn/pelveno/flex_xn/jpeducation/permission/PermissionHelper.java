/*
 * Requests only the runtime permissions not yet granted and reports the outcome to a
 * PermissionResultListener. If all of them are already held, onSuccess runs at once. Otherwise the
 * listener is stored until the activity passes its result to onRequestPermissionsResult. Only one
 * request can be pending, because a second one replaces the stored listener.
 */
package cn.pelveno.flex_xn.jpeducation.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求，结果经 Activity 的 onRequestPermissionsResult 转回这里
 */
public class PermissionHelper {

    public static final String[] PERMISSIONS_TAKE_PICTURE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Results with any other request code are ignored, so the activity can forward all of its
     * permission results here.
     */
    private static final int REQUEST_CODE = 1000;

    private PermissionResultListener mListener;

    public void requestPermission(Activity activity, String[] permissions, PermissionResultListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onSuccess();
        } else {
            mListener = listener;
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Cleared before the callback so that a repeated or late result can't reach the same
        // listener twice.
        PermissionResultListener listener = mListener;
        mListener = null;
        if (denied.isEmpty()) {
            listener.onSuccess();
        } else {
            listener.onFailure(denied.toArray(new String[0]));
        }
    }
}
