/*
 * Helpers shared by the shell and account tests. awaitToast hands TestBackend.await the condition
 * that the newest toast shows the given text. login sends the app's login request through Network
 * and blocks for its first result.
 */
package cn.pelveno.flex_xn.jpeducation.shell;

import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;

import static cn.pelveno.flex_xn.jpeducation.TestBackend.await;

/** Shared steps of the shell and account tests. */
final class Steps {
    private Steps() {
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's login request, as LoginActivity sends it. */
    static ResultRoot<LoginData> login(String userName, String password) {
        // The password is sent as its MD5 string and the timestamp as the current milliseconds in
        // text; blockingFirst makes the call synchronous on the test thread.
        return Network.getRequest().login("StudentLogin", userName, CommandUtils.stringToMD5(password), 4,
                String.valueOf(new Date().getTime())).blockingFirst();
    }
}
