/*
 * Starts the given Intent from the given Activity; the class holds no state and its private
 * constructor stops instances.
 */
package com.mivorio.dev694783.app1032479;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from one place.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
