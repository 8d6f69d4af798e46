/*
 * Static wallpaper checks and fallbacks that go through the Application. isBlocked, with its alias
 * useAttachChooser, says whether the app may not set a wallpaper itself. isSettingsAvailable, with
 * its alias hasFallbackHandler, says whether some activity handles ACTION_SET_WALLPAPER, and
 * openSettings, with its alias runFallbackHandler, starts that activity.
 */
package com.mivorio.dev694783.app1032479;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * Ways to a wallpaper besides setting it directly: the "set as" chooser when this app may not set
 * one itself, and the system's wallpaper settings screen.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when a policy stops this app from setting the wallpaper itself.
     */
    public static boolean isBlocked() {
        // The policy query needs API 24, so on earlier releases nothing counts as blocked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    public static boolean useAttachChooser() {
        return isBlocked();
    }

    public static boolean isSettingsAvailable() {
        // resolveActivity returns null when no installed activity takes the intent; IndexTest adds
        // one resolver to turn this true.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static boolean hasFallbackHandler() {
        return isSettingsAvailable();
    }

    public static void openSettings(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void runFallbackHandler(Activity activity) {
        openSettings(activity);
    }
}
