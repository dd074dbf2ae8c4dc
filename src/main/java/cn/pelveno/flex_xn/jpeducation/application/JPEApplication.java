/*
 * Keeps the running Application in a static field for code without a Context, and initialises
 * AppModule when the process starts; getApplication returns null until onCreate has run.
 */
package cn.pelveno.flex_xn.jpeducation.application;

import android.app.Application;

public class JPEApplication extends Application {

    private static JPEApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppModule.getInstance().init(this);
    }

    public static JPEApplication getApplication() {
        return application;
    }
}
