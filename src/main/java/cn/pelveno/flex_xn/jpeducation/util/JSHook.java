/*
 * Exposes a takePhoto call to a page in a WebView. The call moves to the main thread and asks
 * PermissionHelper for the picture permissions. PhotoUtil then takes the picture, and the bitmap
 * goes back to the page as Base64 text through a script call.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.pelveno.flex_xn.jpeducation.permission.PermissionHelper;
import cn.pelveno.flex_xn.jpeducation.permission.PermissionResultListener;
import cn.pelveno.flex_xn.jpeducation.photo.PhotoUtil;

/**
 * 培训网站页面的 Android_JS 对象：页面调用 Android_JS.takePhoto() 拍照，
 * 照片以 Base64 交给页面的 onPhoto(base64)
 */
public class JSHook {

    private Activity mActivity;
    private WebView mWebView;
    private PermissionHelper mPermissionHelper;
    private PhotoUtil mPhotoUtil;

    public JSHook(Activity activity, WebView webView, PermissionHelper permissionHelper, PhotoUtil photoUtil) {
        mActivity = activity;
        mWebView = webView;
        mPermissionHelper = permissionHelper;
        mPhotoUtil = photoUtil;
    }

    @JavascriptInterface
    public void takePhoto() {
        // 页面的调用在 WebView 的线程上，权限、相机和页面回调都在主线程
        mActivity.runOnUiThread(() -> mPermissionHelper.requestPermission(mActivity,
                PermissionHelper.PERMISSIONS_TAKE_PICTURE, new PermissionResultListener() {
                    @Override
                    public void onSuccess() {
                        // The result reaches the page only by running a script that calls onPhoto,
                        // so the page must define a global onPhoto function to receive it.
                        mPhotoUtil.takePhoto(mActivity, bitmap -> mWebView.evaluateJavascript(
                                "onPhoto('" + CommandUtils.bitmapToBase64(bitmap) + "')", null));
                    }

                    @Override
                    public void onFailure(String[] permissions) {
                        CommandUtils.toast("用户拒绝权限");
                    }
                }));
    }
}
