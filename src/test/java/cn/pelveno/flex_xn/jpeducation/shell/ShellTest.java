/*
 * Robolectric tests of the launcher screen Main2Activity: which screens its entries start, how the
 * side drawer logs a user out, and that CommandUtils.toast still works when called off the main
 * thread. Each test starts TestBackend and empties the UserInfo singleton first, and stops the
 * backend after. Navigation is checked by reading the next intent the shadow activity recorded,
 * not by starting the real screens. Asynchronous results such as the update dialog and toasts are
 * checked through TestBackend.await. The drawer's slide is pumped by settle, because idling the
 * paused main looper alone does not move it.
 */
package cn.pelveno.flex_xn.jpeducation.shell;

import android.Manifest;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.EvaluationActivity;
import cn.pelveno.flex_xn.jpeducation.activity.LoginActivity;
import cn.pelveno.flex_xn.jpeducation.activity.Main2Activity;
import cn.pelveno.flex_xn.jpeducation.dialog.UpdateDialog;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.shell.Steps.awaitToast;
import static cn.pelveno.flex_xn.jpeducation.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell: the launcher Main2Activity (J1 start, J4 log out) and the toast rule. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void setUp() {
        // Started before any activity is built, since building Main2Activity already begins the
        // update check that the first test waits for.
        TestBackend.start();
        // UserInfo is reached through a static getInstance, so its fields would otherwise carry
        // over from the last test; after clearing, a test starts logged out unless it sets fields
        // itself, as logOut does.
        UserInfo.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp can start it afresh.
        TestBackend.stop();
    }

    /** J1: opens on 在线学习 with its entries and checks for an update; the entries route. */
    @Test
    public void startAndEntries() {
        // the user's grant of the permissions asked for at start (the host's part)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs the activity through create, start and resume, so the permission grant
        // above has to come first for the start-up steps to see it.
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals("在线学习", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(activity.findViewById(R.id.iv_study).isShown());
        assertTrue(activity.findViewById(R.id.iv_examination).isShown());
        // The update check finishes asynchronously, so the test waits until the latest dialog is
        // an UpdateDialog instead of asserting at once.
        await("update check", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // With no user logged in, the menu button starts LoginActivity instead of opening the
        // drawer; logOut shows the logged-in case.
        tap(activity.findViewById(R.id.tv_menu));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes the intent it returns off the shadow's queue, so each
        // assertion sees only the start caused by the tap just before it.
        tap(activity.findViewById(R.id.iv_examination));
        assertEquals(EvaluationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the study entry needs a login
        tap(activity.findViewById(R.id.iv_study));
        awaitToast("当前未登录，请先登录");
        // Null proves the refused tap started nothing, because the two earlier starts were already
        // taken off the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** J4: with a login, the menu opens; row 4 clears the user, resets the avatar and closes the drawer. */
    @Test
    public void logOut() {
        // A non-empty UserId makes the menu tap open the drawer rather than start LoginActivity.
        UserInfo.getInstance().UserId = "u1";
        UserInfo.getInstance().userName = "张三";
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        tap(activity.findViewById(R.id.tv_menu));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ListView menu = activity.findViewById(R.id.lv_menu);
        // Row 4 is the fifth item; its label is checked first so that a reordered menu fails here
        // rather than at the click.
        assertEquals("退出登录", menu.getAdapter().getItem(4));
        // A freshly built row view, position 4 and id 4 drive the list's item listener as a real
        // tap on that row would.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        settle(drawer);
        // Log out leaves empty strings, not null, in UserId and userName.
        assertTrue(UserInfo.getInstance().UserId.isEmpty());
        assertEquals("", UserInfo.getInstance().userName);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        ImageView avatar = activity.findViewById(R.id.iv_user_img);
        // The avatar is checked by the resource its drawable was created from, the default user_0
        // image.
        assertEquals(R.mipmap.user_0, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        awaitToast("退出登录成功");
    }

    /** Runs the drawer's slide: its frames advance when a drawing pass computes the scroll. */
    private static void settle(DrawerLayout drawer) {
        // Sixty rounds of 16 ms give about a second of animation. Each round runs the main-looper
        // work due within the next 16 ms and then calls computeScroll, which is where the drawer
        // advances its slide; fewer rounds could leave the drawer half open.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** CommandUtils.toast is called from AsyncTask and OkHttp threads: the toast still shows. */
    @Test
    public void toastFromBackgroundThread() throws InterruptedException {
        // join waits until the toast call on the new thread has returned, so whatever it posted is
        // already queued before the main looper is run.
        Thread thread = new Thread(() -> CommandUtils.toast("后台提示"));
        thread.start();
        thread.join();
        // Runs the posted work on the main thread; only after this does the latest toast carry the
        // text.
        ShadowLooper.idleMainLooper();
        assertEquals("后台提示", ShadowToast.getTextOfLatestToast());
    }
}
