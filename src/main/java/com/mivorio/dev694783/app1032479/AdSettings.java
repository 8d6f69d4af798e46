/*
 * Holds the delay that MivorioActivity waits before onDelayedAdLoad, and CONTENT, the single
 * placement AdHelper uses.
 */
package com.mivorio.dev694783.app1032479;

/**
 * Where ads go and when a screen loads its ad again.
 */
public final class AdSettings {
    /**
     * How long after a screen is created its onDelayedAdLoad runs.
     */
    public static final long DELAYED_AD_LOAD_MILLIS = 3000;

    private AdSettings() {
    }

    public enum AdConfig {
        CONTENT
    }
}
