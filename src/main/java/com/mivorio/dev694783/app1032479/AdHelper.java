/*
 * Fills a LinearLayout with one grey text banner that names the ad config. showAd always passes
 * CONTENT to loadAd, and every call replaces whatever the container held, so repeated loads never
 * stack banners.
 */
package com.mivorio.dev694783.app1032479;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows a plain banner that says
 * where the ad would be.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void showAd(Activity activity, LinearLayout container) {
        loadAd(activity, container, AdSettings.AdConfig.CONTENT);
    }

    /**
     * Puts the banner for config into container, in place of any earlier one.
     */
    public static void loadAd(Activity activity, LinearLayout container, AdSettings.AdConfig config) {
        // A screen with no ad container gets no banner and no error.
        if (container == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad (" + config + ")");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        // 50 dp converted to pixels: at density 2.0 this is 100 px, and the cast drops any
        // fraction.
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        // Clearing first keeps exactly one child, which is why a delayed reload shows a single
        // banner.
        container.removeAllViews();
        container.addView(banner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
