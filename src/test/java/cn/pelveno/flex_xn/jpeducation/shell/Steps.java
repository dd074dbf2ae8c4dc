package cn.pelveno.flex_xn.jpeducation.shell;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.function.BooleanSupplier;

import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;

import static org.junit.Assert.assertTrue;

/** Shared steps of the shell and account tests. */
final class Steps {
    private Steps() {
    }

    /** Idles the main looper until the condition holds (requests run on real threads). */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap; idling lets the debouncing listener take the next one. */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The app's login request, as LoginActivity sends it. */
    static ResultRoot<LoginData> login(String userName, String password) {
        return Network.getRequest().login("StudentLogin", userName, CommandUtils.stringToMD5(password), 4,
                String.valueOf(new Date().getTime())).blockingFirst();
    }
}
