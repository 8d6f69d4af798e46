/*
 * Resolves the current theme's colorPrimary attribute and returns its raw data word, which is the
 * colour itself when the attribute holds a colour directly.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the current theme.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
