/*
 * Tests for WebViewActivity showing the online training site. They check how Main2Activity's study
 * entry builds the site address and opens it, what a failed page load shows, which addresses stay
 * inside the web view, the photo call of the Android_JS bridge, and full-screen page video. setUp
 * fills UserInfo directly so the trainee counts as logged in, and grants the camera and storage
 * permissions. openSite builds the address with TongAnUtil.getUrl and starts the screen with it as
 * the url extra. Web view callbacks are called by hand on the client objects the shadow web view
 * recorded, and the two helpers at the end build the request and error objects those callbacks
 * take.
 */
package cn.pelveno.flex_xn.jpeducation.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.Main2Activity;
import cn.pelveno.flex_xn.jpeducation.activity.WebViewActivity;
import cn.pelveno.flex_xn.jpeducation.util.AreaUtil;
import cn.pelveno.flex_xn.jpeducation.util.JSHook;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.TongAnUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the online training site in WebViewActivity, its page bridge and full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String ID_CARD = "440100199001011234";
    /**
     * Robolectric's application for the current test, used for intents, permissions and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        UserInfo.getInstance().clear();
        // UserId, idCard and the name make the trainee count as logged in; the study entry builds
        // the site address from them.
        UserInfo.getInstance().UserId = "1";
        UserInfo.getInstance().idCard = ID_CARD;
        UserInfo.getInstance().userName = "张三";
        // the user's grant of the camera and storage permissions (the host's part)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private WebViewActivity openSite() {
        // The url extra is the address WebViewActivity loads; the values are passed to
        // TongAnUtil.getUrl as given.
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("url", TongAnUtil.getUrl(ID_CARD, "张三", "16206", "d440100008"));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void studyEntryOpensTheTrainingSiteOfTheAreaForTheTrainee() throws Exception {
        // Area 2 is stored before Main2Activity is built; the address asserted below for it starts
        // with NetHelper.IP2.
        AreaUtil.setArea(app, 2);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        tap(main.findViewById(R.id.iv_study));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // The address is IP2 followed by TongAn& and carries the ID card and the UTF-8 URL-encoded
        // name as query values.
        assertTrue(url, url.startsWith(NetHelper.IP2 + "TongAn&"));
        assertTrue(url, url.contains("IdCard=" + ID_CARD) && url.contains("Name=" + URLEncoder.encode("张三", "UTF-8")));
        // the address answers with the trainee's page
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page in one read.
            String html = page.useDelimiter("\\A").next();
            assertTrue(html, html.contains("张三"));
        }

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.webView));
        // Building the screen loads the address from the extra unchanged and registers a JSHook as
        // Android_JS.
        assertEquals(url, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("Android_JS") instanceof JSHook);
    }

    @Test
    public void studyEntryWithoutNetworkSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection, so the entry shows a toast and
        // starts nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        tap(main.findViewById(R.id.iv_study));
        assertEquals("网络无法连接，请检查是否开启wifi或移动数据上网功能！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pageErrorOffersReloadAndBackStays() throws Exception {
        WebViewActivity web = openSite();
        WebView webView = web.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The callbacks are called in the order a real load produces them: start, then error, then
        // finish.
        client.onPageStarted(webView, url, null);
        // a page that can't be reached: the web view's own error code, not an HTTP status
        client.onReceivedError(webView, mainFrameRequest(url), error(WebViewClient.ERROR_HOST_LOOKUP));
        client.onPageFinished(webView, url);
        View restart = web.findViewById(R.id.tv_restart);
        // The reload button becomes visible while the web view is hidden and the title reads 课程.
        await("重新加载 shown", () -> restart.getVisibility() == View.VISIBLE);
        assertEquals("课程", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, webView.getVisibility());

        // Another page is loaded first, so the check after the tap proves that reload asked for
        // the site address again.
        webView.loadUrl("about:blank");
        tap(restart);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, restart.getVisibility());

        // Back is refused with a toast and the screen stays open.
        web.onBackPressed();
        assertEquals("温馨提示：请使用顶部返回按钮", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
    }

    @Test
    public void onlyTheTrainingSiteOpensInsideWithTheBridge() {
        WebViewActivity web = openSite();
        WebView webView = web.findViewById(R.id.webView);
        String site = shadowOf(webView).getLastLoadedUrl();
        // File access is switched off in the web view's settings.
        assertFalse(webView.getSettings().getAllowFileAccess());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The same base address with other query values counts as the training site: the client
        // returns true and loads the address in the web view itself.
        String next = site.substring(0, site.indexOf('?')) + "?Cmd=TongAn&Page=2";
        assertTrue(client.shouldOverrideUrlLoading(webView, next));
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/news"));
        // A resolver entry for the ACTION_VIEW intent is registered so that the package manager
        // reports an app that can open it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        // For another site the client still returns true, but it leaves the web view on the
        // previous page and starts an ACTION_VIEW intent for the address instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.org/news"));
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.org/news", started.getDataString());
    }

    @Test
    public void photoBridgeTakesAPhotoAndHandsItToThePage() throws Exception {
        WebViewActivity web = openSite();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.webView));
        ((JSHook) webView.getJavascriptInterface("Android_JS")).takePhoto();
        // The bridge call posts its work to the main thread; idling runs it so that the camera
        // intent is recorded.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera (the host's part) writes the photo where it was asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), "test/" + output.getLastPathSegment());
        // Copies a PNG from the app's resources into the file the camera was asked to write.
        Files.copy(Paths.get("src/main/res/drawable/handsomeboy.png"), photo.toPath());
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String js = webView.getLastEvaluatedJavascript();
        // The page is handed the photo through onPhoto with one quoted Base64 argument made of
        // letters, digits, + and /, ending in optional = padding.
        assertTrue(js, js.matches("onPhoto\\('[A-Za-z0-9+/]+=*'\\)"));
    }

    @Test
    public void pageVideoGoesFullScreenAndBack() {
        WebViewActivity web = openSite();
        WebView webView = web.findViewById(R.id.webView);
        View video = new View(web);
        boolean[] hidden = {false};
        // The callback sets hidden[0]; a one-element array is used because the lambda can only
        // capture an effectively final variable.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // The custom view is added to the window's decor view, the web view is hidden and the
        // screen turns to landscape.
        assertSame(web.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());

        // Hiding detaches the custom view, shows the web view again and runs the callback passed
        // when the view was shown.
        shadowOf(webView).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(hidden[0]);
    }

    /**
     * isForMainFrame returns true, marking the failure as belonging to the page itself rather than
     * to one of its resources.
     */
    private static WebResourceRequest mainFrameRequest(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Only the code varies; the description text is always the same.
     */
    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "Not Found"; }
        };
    }
}
