/*
 * Tests for the study sign-in and sign-out screens. Each screen takes a photo, checks it against
 * the trainee's photo and then reports the start or end of study to the server. Every test first
 * logs in through Study.login against a fresh TestBackend: after that login student1 has
 * CurrentStudySubject 0 and student2 has 1. Failures are forced by blanking content_1 or by
 * pointing NetHelper's addresses at paths that don't exist; each failure test then checks that the
 * screen stays open and that CurrentStudySubject is unchanged. Success is read both from the
 * closing screen's result code and from a second login.
 */
package cn.pelveno.flex_xn.jpeducation.study;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.TestBackend;
import cn.pelveno.flex_xn.jpeducation.activity.HomeActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SignInActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SignOutActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.util.ConfigUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static cn.pelveno.flex_xn.jpeducation.TestBackend.tap;
import static cn.pelveno.flex_xn.jpeducation.study.Study.login;
import static cn.pelveno.flex_xn.jpeducation.study.Study.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study sign-in (J15) and sign-out (J16): photo, face check, BeginStudy / EndStudy upload. */
@RunWith(RobolectricTestRunner.class)
public class StudySignTest {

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
     * Opens SignInActivity directly with the subject extra, without going through HomeActivity,
     * for tests that only need the screen itself.
     */
    private static SignInActivity signIn(String subject) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        intent.putExtra("subject", subject);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    @Test
    public void signInForSubjectFourBeginsStudy() throws Exception {
        login("student1", "123456");
        ConfigUtils.running(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Grid child 1, the second cell, is the video study entry; its label is checked before the
        // tap so the index can't silently point elsewhere.
        View entry = ((GridView) home.findViewById(R.id.gridView)).getChildAt(1);
        assertEquals("视频学习入口", ((TextView) entry.findViewById(R.id.tv_info)).getText().toString());
        tap(entry);
        // The entry starts SignInActivity for a result and passes subject "4" as a string extra.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("4", next.intent.getStringExtra("subject"));

        // The recorded intent is reused to build the screen, so it sees exactly the extras
        // HomeActivity sent.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, next.intent).setup().get();
        takePhoto(activity);
        // The face check and the upload don't finish within setup, so the test waits for the
        // screen to finish.
        await("sign-in closes", activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(4, UserInfo.getInstance().CurrentStudySubject);
        // A second login shows what the server recorded: study in progress (state 1) on subject
        // "4".
        LoginData again = login("student1", "123456");
        assertEquals(1, again.getStudyState());
        assertEquals("4", again.getSubject());
    }

    @Test
    public void signInWithoutTraineePhotoFailsFaceCheck() throws Exception {
        login("student1", "123456");
        // With content_1 empty there is nothing to compare the photo with, and the face check
        // refuses it.
        UserInfo.getInstance().content_1 = "";
        SignInActivity activity = signIn("4");
        takePhoto(activity);
        await("face check refused", () -> "验证不通过！请重新拍照比对！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, UserInfo.getInstance().CurrentStudySubject);
    }

    @Test
    public void signInShowsAFailedUpload() throws Exception {
        login("student1", "123456");
        // Replacing "MobileHttp" with "Missing" in both IP1 and IP2 sends the screen's upload to
        // an unknown path; the login has already run, so only the screen's calls are affected.
        NetHelper.IP1 = NetHelper.IP2 = NetHelper.IP1.replace("MobileHttp", "Missing");   // the upload gets a 404
        SignInActivity activity = signIn("4");
        takePhoto(activity);
        await("upload failure shown", () -> "开始学习 上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, UserInfo.getInstance().CurrentStudySubject);
    }

    @Test
    public void signOutFromStudyScreenEndsStudyAndClosesIt() throws Exception {
        login("student2", "123456");
        // The controller is kept so that the study screen can receive the sign-out result later.
        ActivityController<SubjectOneActivity> study = Robolectric.buildActivity(SubjectOneActivity.class).setup();
        // Back on the study screen doesn't close it; it starts SignOutActivity for a result.
        study.get().onBackPressed();
        ShadowActivity.IntentForResult next = shadowOf(study.get()).getNextStartedActivityForResult();
        assertEquals(SignOutActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(study.get().isFinishing());

        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class, next.intent).setup().get();
        takePhoto(signOut);
        await("sign-out closes", signOut::isFinishing);
        assertEquals(1, shadowOf(signOut).getResultCode());
        assertEquals(0, UserInfo.getInstance().CurrentStudySubject);
        // The result is passed back by hand because Robolectric doesn't route one activity's
        // result to another; code 1 makes the study screen finish.
        shadowOf(study.get()).receiveResult(next.intent, shadowOf(signOut).getResultCode(), null);
        assertTrue(study.get().isFinishing());
        // After sign-out the server reports study state 0 for student2.
        assertEquals(0, login("student2", "123456").getStudyState());
    }

    @Test
    public void signOutStopsWithoutTraineePhoto() throws Exception {
        login("student2", "123456");
        UserInfo.getInstance().content_1 = "";
        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        takePhoto(signOut);
        // Sign-out checks content_1 itself and shows its own message, whereas on sign-in an empty
        // photo reaches the face check and fails there.
        await("content_1 refused", () -> "content_1为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signOut.isFinishing());
        // The value stays 1, as login set it for student2, because no end of study was recorded.
        assertEquals(1, UserInfo.getInstance().CurrentStudySubject);
    }

    @Test
    public void signOutShowsAFailedFaceCheckAndAFailedUpload() throws Exception {
        login("student2", "123456");
        String faceCheck = NetHelper.FACE_VERIFY_URL;
        // Replacing "verify" in the face-check address gives a page with no verdict, which the
        // screen handles like a failed match.
        NetHelper.FACE_VERIFY_URL = faceCheck.replace("verify", "none");   // an error page, no verdict
        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        takePhoto(signOut);
        await("face check refused", () -> "验证不通过！请重新拍照比对！".equals(ShadowToast.getTextOfLatestToast()));

        // The same screen instance tries again, now with the real face check and only the upload
        // broken, so the second toast comes from the end-of-study upload.
        NetHelper.FACE_VERIFY_URL = faceCheck;
        NetHelper.IP1 = NetHelper.IP2 = NetHelper.IP1.replace("MobileHttp", "Missing");
        takePhoto(signOut);
        await("upload failure shown", () -> "结束学习 上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signOut.isFinishing());
        assertEquals(1, UserInfo.getInstance().CurrentStudySubject);
    }
}
