/*
 * Runs the app under Robolectric against a freshly started stub server and reports what the
 * launcher screen shows. It grants the start-up permissions, drives Main2Activity through its full
 * lifecycle, and waits briefly for a dialog. It then prints the visible texts of the screen and of
 * any showing dialog, and writes a PNG of the screen. The stub server is stopped in finally, even
 * when a step fails.
 */
package cn.pelveno.flex_xn.jpeducation;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cn.pelveno.flex_xn.jpeducation.activity.Main2Activity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (kept out of the default run by its name): `mvn -B test -Dtest=AppStart`.
 * Robolectric, the Android host here, creates JPEApplication and the launcher Main2Activity as Android would, against
 * the stub server of stubs/server on 127.0.0.1; it prints the visible texts of the screen (and of a dialog it opened,
 * such as the update offer) and saves a PNG of the screen to target/start/main2.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String base = TestBackend.start();
        System.out.println("stub server: " + base);
        // the user's grant of the permissions that Main2Activity asks for at start (the host's part)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start, post-create, resume and visible, so the screen is laid out
        // and has a size before it is drawn.
        try (ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup()) {
            long end = System.currentTimeMillis() + 5000;
            // Waits up to five seconds for a dialog, idling the main looper every 50 ms so that
            // results posted from background work get delivered. If no dialog appears, it carries
            // on and prints the screen alone.
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            View root = controller.get().getWindow().getDecorView();
            System.out.println("== Main2Activity ==");
            printTexts(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog ==");
                printTexts(dialog.getWindow().getDecorView());
            }
            // The bitmap takes its size from the laid-out decor view. The class's native graphics
            // mode is what makes drawing into it produce real pixels for the PNG.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/main2.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            TestBackend.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so text inside a gone container is never printed;
        // empty texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
