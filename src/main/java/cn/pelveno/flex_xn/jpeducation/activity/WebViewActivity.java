/*
 * Hosts one page in a full-screen WebView whose start address arrives as the "url" extra set by
 * startActivity. onCreated builds the helper objects, then init configures the settings, registers
 * a JSHook under the name Android_JS and loads the page. The WebViewClient shows the loading state
 * when a page starts and raises the volatile loadFail flag on main-frame errors. When a page
 * finishes, showError switches between the WebView and the title bar with its restart button.
 * Permission and activity results are forwarded to the same helper objects that JSHook received.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.permission.PermissionHelper;
import cn.pelveno.flex_xn.jpeducation.photo.PhotoUtil;
import cn.pelveno.flex_xn.jpeducation.util.JSHook;
import cn.pelveno.flex_xn.jpeducation.util.StatusBarUtil;
import cn.pelveno.flex_xn.jpeducation.util.VideoImpl;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_restart)
    TextView mTvRestart;
    @BindView(R.id.layout_title)
    RelativeLayout mLayoutTitle;

    /**
     * Extra key shared by startActivity and onCreated; both must use it or the address never
     * arrives.
     */
    private static String mUrlFlag = "url";
    /**
     * Start address; also the reference host in shouldOverrideUrlLoading and the page that
     * tv_restart reloads.
     */
    private String mUrl;
    /**
     * Set by either onReceivedError overload and read by the delayed check in showError. Only the
     * restart button clears it, so once it is set, every later page finish keeps the error view
     * until the user taps restart.
     */
    private volatile boolean loadFail;
    private PhotoUtil mPhotoUtil;
    private PermissionHelper mPermissionHelper;
    private VideoImpl mVideoImpl;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view;
    }

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(mUrlFlag, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dodgerblue), 0);
        //保持屏幕的常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUrl = getIntent().getStringExtra(mUrlFlag);
        mTvTitle.setText("加载中");
        Log.e(TAG, mUrl);
        mPermissionHelper = new PermissionHelper();
        mPhotoUtil = new PhotoUtil();
        // Created before init so the chrome client's full-screen callbacks find it.
        mVideoImpl = new VideoImpl(this, webView);
        // init must follow the helper creation because JSHook is constructed with
        // mPermissionHelper and mPhotoUtil.
        init();
    }


    private void init() {
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        //必须设置，否则页面上的javascript效果无法体现
        webSettings.setJavaScriptEnabled(true);
        //不允许读取本地文件（照片以Base64交给页面）
        webSettings.setAllowFileAccess(false);
        //是否允许使用js打开新的窗口，默认值false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存最大8M
        webView.getSettings().setAppCacheMaxSize(8*1024*1024);
        //默认文本编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //是否阻塞加载网络图片  协议http or https
        webSettings.setBlockNetworkImage(false);
        //启用缓存
        webSettings.setAppCacheEnabled(true);
        //缓存文件路径
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        //加载JavaScript的本地存储方式
        webSettings.setDatabaseEnabled(true);
        //支持缩放，默认为true。
        webSettings.setSupportZoom(false);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        // The PermissionHelper and PhotoUtil passed here are the same instances that receive
        // results in onRequestPermissionsResult and onActivityResult, so these fields must not be
        // replaced after this call.
        webView.addJavascriptInterface(new JSHook(this, webView, mPermissionHelper, mPhotoUtil), "Android_JS");
        webView.loadUrl(mUrl);
    }


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the training site's pages stay here with the Android_JS bridge; other sites open in the browser.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                view.loadUrl(url);
            } else {
                // A link such as tel:123 parses to a null host, which TextUtils.equals treats as
                // unequal to the page's host, so it lands here; if no app resolves the Intent, the
                // link is dropped silently.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            // True in both branches, so the WebView never follows a link by itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoading();
            // The visibility decision happens only after showError's 300 ms delay, once the
            // loading indicator is gone.
            showError();
            Log.e(TAG, "onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 这个方法在6.0才出现；错误码是WebView自己的负数ERROR_*，页面本身加载失败时显示重新加载
            if (request.isForMainFrame()) {
                loadFail = true;
                showTips(String.format(Locale.getDefault(), "加载失败%d，请检查网络连接", error.getErrorCode()));
            }
            Log.e(TAG, "onReceivedError1:" + new Gson().toJson(error));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "onReceivedError,errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);

            //sdk>=23时由上面的方法处理；这里只报页面本身的错误，错误码是负数ERROR_*
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The super call in the newer overload forwards main-frame errors to this method,
                // so returning here keeps a failure from being counted twice on API 23 and above.
                return;
            }
            if (errorCode < 0) {
                loadFail = true;
                showTips(String.format(Locale.getDefault(), "加载失败%d，请检查网络连接", errorCode));
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen video requests go to VideoImpl together with the callback that ends full
            // screen.
            if (null != mVideoImpl) {
                mVideoImpl.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (null != mVideoImpl) {
                mVideoImpl.onHideCustomView();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so the PermissionHelper shared with JSHook gets the result.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPhotoUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key neither closes the screen nor steps back through
        // WebView history; only tv_back finishes the activity.
        Toast.makeText(this, "温馨提示：请使用顶部返回按钮", Toast.LENGTH_SHORT).show();
    }

    private void showError() {
        // Reads loadFail on the main thread 300 ms after onPageFinished, so an error callback that
        // arrives within that window still counts; the subscription is handed to addDisposable.
        Disposable disposable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (loadFail) {
                            webView.setVisibility(View.GONE);
                            mLayoutTitle.setVisibility(View.VISIBLE);
                            mTvRestart.setVisibility(View.VISIBLE);
                            mTvTitle.setText("课程");
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            mLayoutTitle.setVisibility(View.GONE);
                            mTvRestart.setVisibility(View.GONE);
                        }
                    }
                });
        addDisposable(disposable);
    }


    @OnClick({R.id.tv_back, R.id.tv_restart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_restart:
                // Cleared before reloading so the next delayed check shows the page unless a new
                // main-frame error sets the flag again.
                loadFail = false;
                webView.loadUrl(mUrl);
                webView.setVisibility(View.VISIBLE);
                mLayoutTitle.setVisibility(View.GONE);
                mTvRestart.setVisibility(View.GONE);
                break;
        }
    }
}
