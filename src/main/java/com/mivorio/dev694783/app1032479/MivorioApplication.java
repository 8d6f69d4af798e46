/*
 * Stores the Application in a static field during onCreate so that static helpers such as
 * WallpaperHelper and WallpaperAvailability can get a Context; getInstance returns null until
 * onCreate has run.
 */
package com.mivorio.dev694783.app1032479;

import android.app.Application;

/**
 * Keeps the running application so that code without a Context, such as providers' messages, can
 * reach its resources.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
