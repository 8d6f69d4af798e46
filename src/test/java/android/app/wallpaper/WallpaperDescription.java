package android.app.wallpaper;

/**
 * Test-host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
 * SDK 35 lacks, so WallpaperManager could not load under Robolectric without it. The app never
 * uses it.
 */
public final class WallpaperDescription {
}
