/*
 * Robolectric tests of the index screen Gallery217357. Each test starts from an emptied shared
 * ImageCache and a LegacyMediaStore provider, then drives the photo grid. The tests cover cell
 * size, spacing and cached thumbnails, tag checks on a recycled cell, tapping into the detail
 * screen, and the long-press wallpaper path with its chooser, permission and fallbacks. They also
 * cover sharing through FileAssetProvider, a missing asset, and the delayed ad reload.
 */
package com.mivorio.dev694783.app1032479;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.mivorio.dev694783.app1032479.Screens.PHOTOS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private Gallery217357 index;
    private RecyclerView grid;
    private ImageCache cache;

    @Before
    public void open() {
        // The cache is process-wide and outlives each test, so evictAll makes every test start
        // with cold thumbnails.
        cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        cache.evictAll();
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        // setup drives the screen to resumed and visible, so the grid has laid out its cells.
        index = Robolectric.buildActivity(Gallery217357.class).setup().get();
        grid = index.findViewById(R.id.recycler);
    }

    @Test
    public void gridHasOneSquareSpacedCellPerPhotoWithItsThumbnailCached() throws Exception {
        assertTrue(grid instanceof DetachingRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // A cell's edge is the screen width divided by the span count: 480 px and 3 columns give
        // 160 px square thumbnails.
        int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        int edge = index.getWindowManager().getDefaultDisplay().getWidth() / columns;
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingItemDecoration);
        // The first cell's left inset is half the spacing: 2 px.
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));

        String thumb = PHOTOS + "thumb_1.jpg";
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        assertEquals(edge, thumbnail.getLayoutParams().width);
        assertEquals(edge, thumbnail.getLayoutParams().height);
        // Thumbnails decode in the background; the wait ends once both the cache and the view hold
        // one.
        Screens.waitFor(() -> cache.get(thumb) != null && thumbnail.getDrawable() != null);
        // The same object in the cache and in the view shows the view received the cached
        // drawable, decoded 64 px wide.
        assertSame(cache.get(thumb), thumbnail.getDrawable());
        assertEquals(64, cache.get(thumb).getBitmap().getWidth());

        // A second bind of the same photo is served from the cache at once.
        thumbnail.setImageDrawable(null);
        grid.getAdapter().onBindViewHolder(holder, 0);
        assertSame(cache.get(thumb), thumbnail.getDrawable());
        // A cache hit leaves no tag, so no later task can overwrite this view.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void recycledCellShowsOnlyThePhotoItsTagAsksFor() throws Exception {
        String first = PHOTOS + "thumb_1.jpg", second = PHOTOS + "thumb_2.jpg";
        // Both thumbnails are cached first; then the first is evicted, so binding position 0
        // starts a background load.
        Screens.waitFor(() -> cache.get(first) != null && cache.get(second) != null);
        cache.remove(first);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        grid.getAdapter().onBindViewHolder(holder, 0);
        // Binding position 1 on the same holder mimics a recycle: thumb_2 is a hit and is shown at
        // once.
        grid.getAdapter().onBindViewHolder(holder, 1);
        // When thumb_1's load finishes it is cached, but its path no longer matches the view's
        // tag, so the view keeps thumb_2.
        Screens.waitFor(() -> cache.get(first) != null);
        assertSame(cache.get(second), thumbnail.getDrawable());
    }

    @Test
    public void tappingACellOpensTheDetailOnThatPhoto() {
        // Tapping the second cell must pass index_position 1; the -1 default would reveal a
        // missing extra.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery217357_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSetsThePhotoAsWallpaperThroughAChooser() throws Exception {
        // With the permission granted, choosing item 0 saves at once.
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.longPress(grid.getChildAt(1)));
        Screens.choose(0);
        // Cell 1 maps to photo_2.jpg, the full photo rather than its thumbnail.
        byte[] photo = Screens.readAll(index.getAssets().open(PHOTOS + "photo_2.jpg"));
        assertArrayEquals(photo, Screens.readAll(new FileInputStream(Screens.savedWallpaper("wallpaper.jpg"))));
        Intent attach = Screens.chosen(index, Intent.ACTION_ATTACH_DATA);
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // A second save gets wallpaper1.jpg instead of overwriting the first file.
        Screens.longPress(grid.getChildAt(1));
        Screens.choose(0);
        assertTrue(Screens.savedWallpaper("wallpaper1.jpg").exists());
        Screens.chosen(index, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void wallpaperAsksForStoragePermissionAndGoesOnOnlyWhenGranted() {
        Screens.longPress(grid.getChildAt(0));
        // Without the grant, choosing the wallpaper item asks for WRITE_EXTERNAL_STORAGE.
        Screens.choose(0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(index).getNextStartedActivity();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial with request code 2 starts nothing.
        index.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        // When the system says an explanation is due, an alert comes first, and its positive
        // button makes the request with code 2.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        Screens.longPress(grid.getChildAt(0));
        Screens.choose(0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        // The permission is granted in the shadow as well as in the result, so the save reaches
        // the chooser.
        shadowOf(index.getApplication()).grantPermissions(asked);
        index.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.chosen(index, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetBySettingsOrDirectly() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes starting an intent with no handler fail, so with no app for the
        // chooser the screen must fall back.
        shadowOf(index.getApplication()).checkActivities(true);
        Screens.longPress(grid.getChildAt(2));
        Screens.choose(0);
        // With no settings activity either, the bitmap is set directly through WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast follows the ACTION_WALLPAPER_CHANGED broadcast and appears only once the main
        // looper idles.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.wallpaper";
        settings.activityInfo.name = "WallpaperSettings";
        // Once an activity resolves ACTION_SET_WALLPAPER, the same choice opens that settings
        // screen instead.
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), settings);
        Screens.longPress(grid.getChildAt(2));
        Screens.choose(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void longPressSharesTheAssetThroughTheAssetProvider() throws Exception {
        Screens.longPress(grid.getChildAt(1));
        // Item 1 shares, and the URI names the asset path directly under FileAssetProvider's
        // authority, with no copy made.
        Screens.choose(1);
        Uri shared = Screens.chosen(index, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev694783.app1032479.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg",
                shared.toString());

        ContentResolver resolver = index.getContentResolver();
        byte[] photo = Screens.readAll(index.getAssets().open(PHOTOS + "photo_2.jpg"));
        assertArrayEquals(photo, Screens.readAll(resolver.openInputStream(shared)));
        // The provider reports the type and a one-row query with the name, the byte size and the
        // type, and the size must equal the asset's length.
        assertEquals("image/jpeg", resolver.getType(shared));
        try (Cursor row = resolver.query(shared, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
    }

    @Test
    public void assetProviderReportsAMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev694783.app1032479.provider.FileAssetProvider/none.jpg");
        try {
            index.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The provider's FileNotFoundException message must be unable_to_open_file formatted
            // with the URI.
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void adContainerShowsTheAdAgainOnTheDelayedLoad() {
        LinearLayout ads = index.findViewById(R.id.contentAdLayout);
        // The banner is present right after setup.
        assertTrue(((TextView) ads.getChildAt(0)).getText().toString().startsWith("Ad"));
        ads.removeAllViews();
        // Advancing the main looper by DELAYED_AD_LOAD_MILLIS runs onDelayedAdLoad, which must
        // rebuild exactly one banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdSettings.DELAYED_AD_LOAD_MILLIS));
        assertEquals(1, ads.getChildCount());
    }
}
