/*
 * Process-wide holder, created lazily through double-checked locking, that owns one AppExecutors
 * for its lifetime and the Application passed to init. Both application getters return that same
 * field, which stays null until init has been called.
 */
package cn.pelveno.flex_xn.jpeducation.application;

import android.app.Application;

public class AppModule {

    private static volatile AppModule instance;
    private Application application;

    private final AppExecutors mAppExecutors;

    private AppModule() {
        mAppExecutors = new AppExecutors();
    }

    public static AppModule getInstance() {
        // The volatile instance field makes the fully built object visible to threads that skip
        // the lock.
        if (instance == null) {
            synchronized (AppModule.class) {
                if (instance == null) {
                    instance = new AppModule();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application provideApplication() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public AppExecutors getAppExecutors() {
        return mAppExecutors;
    }
}
