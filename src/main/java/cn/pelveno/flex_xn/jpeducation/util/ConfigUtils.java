/*
 * Keeps a saved user name and password and a first-run flag in the private "config" preferences
 * file. keepUserInfo and clearUserInfo write the name, the password and the check flag together,
 * so getCheck tells whether saved values exist. The getters fall back to empty strings.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记住的账号、密码，首次运行
 */
public class ConfigUtils {

    private static final String CONFIG = "config";
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String CHECK = "check";
    private static final String FIRST_RUN = "firstRun";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    public static boolean getCheck(Context context) {
        return getPreferences(context).getBoolean(CHECK, false);
    }

    public static String getUserName(Context context) {
        return getPreferences(context).getString(USER_NAME, "");
    }

    public static String getPassword(Context context) {
        return getPreferences(context).getString(PASSWORD, "");
    }

    /**
     * 记住账号和密码
     */
    public static void keepUserInfo(Context context, String userName, String password) {
        // apply writes to disk in the background, but getters in this process see the new values
        // at once.
        getPreferences(context).edit()
                .putString(USER_NAME, userName)
                .putString(PASSWORD, password)
                .putBoolean(CHECK, true)
                .apply();
    }

    /**
     * The keys are removed rather than blanked, so the getters return their empty defaults.
     */
    public static void clearUserInfo(Context context) {
        getPreferences(context).edit()
                .remove(USER_NAME)
                .remove(PASSWORD)
                .putBoolean(CHECK, false)
                .apply();
    }

    public static boolean isFirstRun(Context context) {
        // Stays true until running() has been called once.
        return getPreferences(context).getBoolean(FIRST_RUN, true);
    }

    /**
     * 记下已运行过
     */
    public static void running(Context context) {
        getPreferences(context).edit().putBoolean(FIRST_RUN, false).apply();
    }
}
