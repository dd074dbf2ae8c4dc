package cn.pelveno.flex_xn.jpeducation;

import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import stubserver.StubServer;

/** Starts the stub server (fresh seeded state) and points the app's server settings at it. */
public final class TestBackend {

    private TestBackend() {
    }

    /** Starts a fresh stub server; IP1 = 127.0.0.1, IP2 = localhost (same server, told apart by the host). */
    public static String start() {
        String base = StubServer.start();
        NetHelper.IP1 = base + "MobileHttp.aspx?Cmd=";
        NetHelper.IP2 = base.replace("127.0.0.1", "localhost") + "MobileHttp.aspx?Cmd=";
        NetHelper.FACE_VERIFY_URL = base + "face/verify";
        return base;
    }

    public static void stop() {
        StubServer.stop();
    }
}
