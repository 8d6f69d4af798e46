/*
 * Counts the device as unable to hold a wallpaper only on API 23 and up, where
 * isWallpaperSupported exists; earlier releases always count as supported. Both checks need
 * MivorioApplication to have been created.
 */
package com.mivorio.dev694783.app1032479;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Whether this device can have a wallpaper at all.
 */
public final class WallpaperAvailability {
    private WallpaperAvailability() {
    }

    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    public static boolean isWallpaperDisabled() {
        return isUnsupported();
    }
}
