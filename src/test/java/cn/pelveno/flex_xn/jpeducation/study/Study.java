/*
 * Helpers for the study tests, which drive the sign-in, sign-out and video screens. login logs in
 * through NetHelper and copies the result into the UserInfo singleton, including the trainee photo
 * as Base64 in content_1, so that the screens under test find a logged-in user. drainTasks lets
 * queued AsyncTask work finish before the tests assert. takePhoto does the camera's part: it
 * catches the capture intent a screen starts, writes a small JPEG to the file that intent names,
 * and hands RESULT_OK back.
 */
package cn.pelveno.flex_xn.jpeducation.study;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the study tests. */
final class Study {
    private Study() {
    }

    /**
     * Logs in with the app's StudentLogin request and fills UserInfo as LoginActivity does; content_1 is the
     * trainee's photo (StuImg) as LearnFragment loads it.
     */
    static LoginData login(String userName, String password) {
        // The timestamp is taken fresh on each call. The reply is a JSON string, parsed below into
        // ResultRoot<LoginData> through a TypeToken so that the generic data type is kept.
        String json = NetHelper.UserLogin(userName, String.valueOf(System.currentTimeMillis()),
                CommandUtils.stringToMD5(password));
        ResultRoot<LoginData> r = new Gson().fromJson(json, new TypeToken<ResultRoot<LoginData>>() {
        }.getType());
        LoginData d = r.getData();
        UserInfo u = UserInfo.getInstance();
        u.UserId = d.getUserId();
        u.LoginId = d.getLoginId();
        u.StuImg = d.getStuImg();
        u.trainType = d.getTrainType();
        u.VideoId = d.getVideoId();
        u.ThisDayValidtime = d.getThisDayValidtime();
        // The subject number is taken only when study state is 1; otherwise the value is 0. For
        // example, state 1 with subject "4" gives 4, and state 0 gives 0 whatever the subject.
        u.CurrentStudySubject = d.getStudyState() == 1 ? Integer.parseInt(d.getSubject()) : 0;
        // The downloaded photo is kept as Base64 in content_1; the face-check tests blank this
        // field to force a refusal.
        u.content_1 = CommandUtils.bitmapToBase64(NetHelper.downPicture(d.getStuImg()));
        return d;
    }

    /** Waits until the background work of the AsyncTasks started so far is done (they run one after another). */
    static void drainTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs one job at a time in the order jobs were submitted, so a countdown
        // queued behind the tasks started so far runs only after they are done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The ten-second bound makes a stuck task fail the test instead of hanging it.
        assertTrue("background tasks still running", done.await(10, TimeUnit.SECONDS));
        // Finished tasks post their results to the main thread; idling the main looper runs those
        // steps.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps 自拍; the host grants storage and its camera writes a photo to the address the screen gave it and
     * answers RESULT_OK.
     */
    static void takePhoto(Activity activity) throws Exception {
        // FileProvider keeps the roots it resolved first in a static cache, while Robolectric gives every test a
        // new external storage directory: forget an earlier test's roots
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection has to lift the access check before it
        // can be read with a null target.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage grant is made before the click, so the screen goes on to start the camera
        // intent.
        activity.findViewById(R.id.btn_takePicture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri is mapped to a file by its last path segment under the test folder of
        // external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "test/" + output.getLastPathSegment());
        // Writes a 120 x 160 RGB image as a JPEG; ImageIO.write returns false when no writer
        // handles the format, which the assertion catches.
        assertTrue(ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        // Delivering RESULT_OK with the same intent is what makes the screen go on to check the
        // photo.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
