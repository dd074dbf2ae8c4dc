/*
 * Handles a WebView's full-screen video, with the chrome client's show and hide events forwarded
 * here. Showing lays the given view over the whole decor view, hides the WebView, and switches to
 * full screen and landscape. Hiding undoes each of these steps and then reports back to the
 * WebView through the stored callback. The view and callback are kept between the two calls, so a
 * hide depends on an earlier show.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 网页视频全屏：全屏时把视频视图盖在界面上（横屏、隐藏 WebView），退出时还原页面
 */
public class VideoImpl {

    private Activity mActivity;
    private WebView mWebView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCallback;

    public VideoImpl(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCustomView = view;
        mCallback = callback;
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setVisibility(View.GONE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onHideCustomView() {
        // A hide without a matching show, or a second hide, finds no view and does nothing.
        if (mCustomView == null) {
            return;
        }
        ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(mCustomView);
        mCustomView = null;
        mWebView.setVisibility(View.VISIBLE);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mCallback.onCustomViewHidden();
        mCallback = null;
    }
}
