/*
 * Drives HomeActivity under Robolectric against the stub server, with each test starting from a
 * fresh server and a cleared UserInfo. The tests cover the area dialog on first start, the learn
 * tab's login check and training-site link, and switching between the learn and evaluation tabs.
 * They also cover logging in from the drawer head, with the login result handed back by hand, and
 * logging out from the drawer menu.
 */
package cn.pelveno.flex_xn.jpeducation.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.HomeActivity;
import cn.pelveno.flex_xn.jpeducation.activity.LoginActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.activity.WebViewActivity;
import cn.pelveno.flex_xn.jpeducation.util.AreaUtil;
import cn.pelveno.flex_xn.jpeducation.util.ConfigUtils;
import cn.pelveno.flex_xn.jpeducation.util.TongAnUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.ChangeAreaDialog;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the second home screen HomeActivity with its drawer, area dialog, learn and evaluation tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        // UserInfo is a single shared instance, so without this a login from an earlier test would
        // carry over.
        UserInfo.getInstance().clear();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunAsksForTheAreaWithTheStoredOneMarked() {
        // Area 2 is stored before the first start, so the dialog shows that area's button with
        // area_btn2 and the other with area_btn1.
        AreaUtil.setArea(app, 2);
        startHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeAreaDialog && dialog.isShowing());
        View meizhou = dialog.findViewById(R.id.ck_meizhou);
        assertEquals(R.drawable.area_btn2, shadowOf(meizhou.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.area_btn1,
                shadowOf(dialog.findViewById(R.id.ck_qingyuan).getBackground()).getCreatedFromResId());

        // Tapping another area stores its number, 1 here, and closes the dialog.
        tap(dialog.findViewById(R.id.ck_qingyuan));
        assertFalse(dialog.isShowing());
        assertEquals(1, AreaUtil.getArea(app, 0));

        // later runs ask no more
        startHome();
        // The latest dialog is still the same object, which shows that the second start opened no
        // new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void learnTabOpensTheTrainingSiteOnlyWhenLoggedIn() {
        // Every test that does not look at the area dialog calls this before starting the screen.
        ConfigUtils.running(app);
        HomeActivity home = startHome();
        assertEquals("在线学习", text(home.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(2, ((com.youth.banner.Banner) home.findViewById(R.id.banner)).getAdapter().getCount());
        View entry = ((GridView) home.findViewById(R.id.gridView)).getChildAt(0);
        assertEquals("理论培训入口", text(entry, R.id.tv_info));

        tap(entry);
        assertTrue(ShadowToast.showedToast("当前未登录，请先登录"));
        // Without a logged-in user, the tap only shows a toast and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Setting UserId makes the tap go through; the id card and name become parameters of the
        // address.
        UserInfo.getInstance().UserId = "1";
        UserInfo.getInstance().idCard = "440100199001011234";
        UserInfo.getInstance().userName = "张三";
        tap(entry);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The expected address comes from TongAnUtil.getUrl itself, so the test checks which
        // values are passed, not the address format.
        assertEquals(TongAnUtil.getUrl("440100199001011234", "张三", "16206", "d440100008"),
                intent.getStringExtra("url"));
    }

    @Test
    public void evaluationTabShowsTheSubjectTabs() {
        ConfigUtils.running(app);
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.rb_self_evaluation));
        assertEquals("自我测评", text(home.getWindow().getDecorView(), R.id.tv_title));
        TabLayout tabs = home.findViewById(R.id.tl_tabs);
        assertTrue(tabs.isShown());
        assertEquals(2, tabs.getTabCount());
        assertEquals("科目一", tabs.getTabAt(0).getText().toString());
        assertEquals("科目四", tabs.getTabAt(1).getText().toString());
        assertFalse(home.findViewById(R.id.gridView).isShown());

        tap(home.findViewById(R.id.rb_online_learn));
        assertTrue(home.findViewById(R.id.gridView).isShown());
        assertFalse(tabs.isShown());
    }

    @Test
    public void headLoginWithAnOpenStudySessionOpensSubjectOne() throws Exception {
        ConfigUtils.running(app);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        tap(home.findViewById(R.id.ll_head));
        ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

        // The login screen starts with the intent the home screen sent, the student2 account is
        // entered, and the test waits until the login screen finishes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.ed_account)).setText("student2");
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
        await("login", login::isFinishing);

        // Pausing, delivering the result and then resuming follows Android's order, in which
        // onActivityResult arrives before onResume.
        controller.pause();
        shadowOf(home).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        controller.resume();
        // For the stub server's student2, the home screen goes straight on to SubjectOneActivity
        // and shows the name 李四 returned for that account.
        Intent study = shadowOf(home).getNextStartedActivity();
        assertEquals(SubjectOneActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("李四", text(home.getWindow().getDecorView(), R.id.login_name));
        // the trainee's photo, which the face check compares, is fetched on resume
        await("content_1", () -> !UserInfo.getInstance().content_1.isEmpty());
    }

    @Test
    public void drawerLogoutClearsTheTrainee() {
        ConfigUtils.running(app);
        UserInfo.getInstance().UserId = "1";
        UserInfo.getInstance().LoginId = "100";
        UserInfo.getInstance().userName = "张三";
        HomeActivity home = startHome();
        View root = home.getWindow().getDecorView();
        assertEquals("张三", text(root, R.id.login_name));

        // Menu item 1 logs out: the ids are emptied, and the header falls back to the logged-out
        // name and the default class type.
        shadowOf((ListView) home.findViewById(R.id.lvMenu)).performItemClick(1);
        assertEquals("", UserInfo.getInstance().UserId);
        assertEquals("", UserInfo.getInstance().LoginId);
        assertEquals("点击登录", text(root, R.id.login_name));
        assertEquals(home.getString(R.string.teach_class), text(root, R.id.train_type));
    }
}
