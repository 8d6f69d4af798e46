/*
 * Reads the display width in pixels from a Context's metrics; canAdjustColumns turns that into a
 * yes or no, returning false when the width is zero.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;

/**
 * Screen facts read from the Context's display metrics.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Columns can only be fitted to the screen once its width is known.
     */
    public static boolean canAdjustColumns(Context context) {
        return getScreenWidth(context) > 0;
    }
}
