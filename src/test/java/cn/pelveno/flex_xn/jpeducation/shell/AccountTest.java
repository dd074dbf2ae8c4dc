/*
 * Tests the account flows against the stub server: login, changing the password, the update
 * download and the server chosen by city. Each test starts the server and clears UserInfo, so no
 * test inherits a logged-in user. Screens are built with Robolectric and driven through
 * TestBackend.tap. Steps.login sends a direct login request whose code and data check what the
 * server now accepts, and awaitToast waits for the app's messages.
 */
package cn.pelveno.flex_xn.jpeducation.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.ChangePSWActivity;
import cn.pelveno.flex_xn.jpeducation.activity.LoginActivity;
import cn.pelveno.flex_xn.jpeducation.activity.Main2Activity;
import cn.pelveno.flex_xn.jpeducation.dialog.DownLoadDialog;
import cn.pelveno.flex_xn.jpeducation.dialog.UpdateDialog;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.util.ConfigUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.shell.Steps.awaitToast;
import static cn.pelveno.flex_xn.jpeducation.shell.Steps.login;
import static cn.pelveno.flex_xn.jpeducation.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login (J2), change password (J3), update (J5) and the area's server (J18) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestBackend.start();
        UserInfo.getInstance().clear();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Builds a fresh login screen and fills in both fields without pressing login.
     */
    private static LoginActivity loginScreen(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        return activity;
    }

    /** J2: right account → UserInfo filled, account remembered, Main2's avatar loads, result 1. */
    @Test
    public void logIn() {
        // Main2Activity is built before the login so its avatar view can be checked once the login
        // completes.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ImageView avatar = main.findViewById(R.id.iv_user_img);
        LoginActivity activity = loginScreen("student1", "123456");
        ((CheckBox) activity.findViewById(R.id.ck_remember_password)).setChecked(true);
        tap(activity.findViewById(R.id.btn_login));
        await("login", activity::isFinishing);

        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("张三", UserInfo.getInstance().userName);
        assertEquals("440100199001011234", UserInfo.getInstance().idCard);
        assertFalse(UserInfo.getInstance().UserId.isEmpty());
        assertTrue(ConfigUtils.getCheck(activity));
        assertEquals("student1", ConfigUtils.getUserName(activity));
        // The avatar counts as loaded only when its drawable is not the user_0 resource.
        await("avatar", () -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.user_0);
    }

    /** J2 refusals: the server's message for a wrong password; 账号为空 without a request. */
    @Test
    public void logInRefused() {
        LoginActivity activity = loginScreen("student1", "000000");
        tap(activity.findViewById(R.id.btn_login));
        awaitToast("密码错误");
        // A refused login keeps the screen open.
        assertFalse(activity.isFinishing());

        activity = loginScreen("", "123456");
        tap(activity.findViewById(R.id.btn_login));
        awaitToast("账号为空");
        // The empty account is refused before any request, so UserId stays empty.
        assertTrue(UserInfo.getInstance().UserId.isEmpty());
    }

    /** J3: a mismatched repeat is refused; the right old password changes it for the next login. */
    @Test
    public void changePassword() {
        // The login goes straight to the server, and only the ids ChangePSWActivity needs are
        // copied into UserInfo.
        LoginData data = login("student3", "888888").getData();
        UserInfo.getInstance().UserId = data.getUserId();
        UserInfo.getInstance().LoginId = data.getLoginId();
        ChangePSWActivity activity = Robolectric.buildActivity(ChangePSWActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.oldPassWord)).setText("888888");
        ((EditText) activity.findViewById(R.id.newPassWord)).setText("654321");
        ((EditText) activity.findViewById(R.id.doPassWord)).setText("654322");
        tap(activity.findViewById(R.id.submitPSW));
        awaitToast("两次输入的新密码不一致！");

        ((EditText) activity.findViewById(R.id.doPassWord)).setText("654321");
        tap(activity.findViewById(R.id.submitPSW));
        awaitToast("修改密码成功");
        assertTrue(activity.isFinishing());
        // Code 0 for the old password and 1 for the new one show that the change took effect on
        // the server.
        assertEquals(0, login("student3", "888888").getCode());
        assertEquals(1, login("student3", "654321").getCode());
    }

    /** J5: the start's check offers version 2; its download shows the percent and, not signed like the app, is refused and deleted. */
    @Test
    public void updateRefusedWhenNotSignedLikeTheApp() {
        // The camera and storage permissions are granted before Main2Activity is built and its
        // start check offers the update.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(Main2Activity.class).setup();
        await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        tap(update.findViewById(R.id.tv_download));
        await("download dialog", () -> ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
        Dialog download = ShadowDialog.getLatestDialog();

        awaitToast("安装包校验失败");
        // The progress reads 100%, so the refusal came after the whole file was downloaded.
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(download.isShowing());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The refused package must not remain in the downloads folder.
        assertFalse(new File(dir, "jpeducation-2.apk").exists());
    }

    /** J18: the city picked at login chooses the server: 梅州 → IP2, 清远 → IP1, for NetHelper and Network alike. */
    @Test
    public void areaChoosesServer() {
        LoginActivity activity = loginScreen("student1", "123456");
        TextView city = activity.findViewById(R.id.tv_select_city);
        assertEquals("清远", city.getText().toString());
        pickCity(activity, 1);
        assertEquals("梅州", city.getText().toString());
        assertEquals(NetHelper.IP2, NetHelper.getIp());
        tap(activity.findViewById(R.id.btn_login));
        await("login", activity::isFinishing);
        assertTrue(UserInfo.getInstance().StuImg.startsWith("http://localhost:"));

        activity = loginScreen("student1", "123456");
        pickCity(activity, 0);
        assertEquals(NetHelper.IP1, NetHelper.getIp());
        // After picking index 0, a direct login is answered by the IP1 server.
        assertTrue(login("student1", "123456").getData().getStuImg().startsWith("http://127.0.0.1:"));
        assertNotEquals(NetHelper.IP1, NetHelper.IP2);
    }

    /**
     * Opens the city dialog and clicks the list item at the index.
     */
    private static void pickCity(Activity activity, int index) {
        tap(activity.findViewById(R.id.tv_select_city));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }
}
