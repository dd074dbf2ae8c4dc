/*
 * Wires NetHelper's server addresses, including the face-check address, to a fresh stub server for
 * each test. It also gives tests a bounded wait and a tap, both of which drain the main looper.
 */
package cn.pelveno.flex_xn.jpeducation;

import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Starts the stub server (fresh seeded state) and points the app's server settings at it. */
public final class TestBackend {

    private TestBackend() {
    }

    /** Starts a fresh stub server; IP1 = 127.0.0.1, IP2 = localhost (same server, told apart by the host). */
    public static String start() {
        String base = StubServer.start();
        // Both addresses end in the MobileHttp.aspx?Cmd= prefix, so command names can be appended
        // to them directly.
        NetHelper.IP1 = base + "MobileHttp.aspx?Cmd=";
        NetHelper.IP2 = base.replace("127.0.0.1", "localhost") + "MobileHttp.aspx?Cmd=";
        NetHelper.FACE_VERIFY_URL = base + "face/verify";
        return base;
    }

    public static void stop() {
        StubServer.stop();
    }

    /** Idles the main looper until the condition holds (requests and AsyncTasks run on real threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        // The condition is checked after each idle; if it is still false after ten seconds, the
        // assertion fails with the given description.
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

    /** A tap; idling lets ButterKnife's debouncing listener take the next one. */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
