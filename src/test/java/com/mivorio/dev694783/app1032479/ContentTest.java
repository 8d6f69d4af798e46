/*
 * Robolectric tests of the detail screen Gallery217357_Content. open builds the screen with an
 * optional index_position extra, and page and text reach a page's views through the pager
 * adapter's fragment references. The tests cover the starting page and moving between pages, the
 * captions toggle across recreation, the options menu, sharing a FileProvider copy, the wallpaper
 * save from the menu and from the long-press menu, the permission flow, and up navigation to the
 * index.
 */
package com.mivorio.dev694783.app1032479;

import static com.mivorio.dev694783.app1032479.Screens.PHOTOS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private ActivityController<Gallery217357_Content> controller;
    private Gallery217357_Content detail;

    @Before
    public void freshHost() {
        // FileProvider keeps each authority's roots for the process; each test has new folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Registers LegacyMediaStore under MediaStore's authority, so the wallpaper path's
        // MediaStore calls reach a provider inside the test.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Passing null leaves the extra out, which tests the default first page.
     */
    private void open(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery217357_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        // setup drives create, start, resume and visible, so the pager's fragments have views
        // before any assert runs.
        controller = Robolectric.buildActivity(Gallery217357_Content.class, intent).setup();
        detail = controller.get();
    }

    private View page(int position) {
        // Opening on page 1 with the ViewPager's default offscreen limit of one keeps pages 0 to 2
        // built, which the captions test relies on.
        return detail.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private String text(int position, int id) {
        TextView view = page(position).findViewById(id);
        // A view that is not VISIBLE reads as null, so a hidden caption compares equal to null.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private byte[] photo(int position) throws Exception {
        // Positions start at 0 but asset names start at 1: position 2 reads photo_3.jpg.
        return Screens.readAll(detail.getAssets().open(PHOTOS + "photo_" + (position + 1) + ".jpg"));
    }

    private void assertWallpaperChosen(String savedName, int position) throws Exception {
        // The saved file must match the asset byte for byte, and the chooser's ACTION_ATTACH_DATA
        // intent must point at a MediaStore images row.
        assertArrayEquals(photo(position), Screens.readAll(new FileInputStream(Screens.savedWallpaper(savedName))));
        Uri row = Screens.chosen(detail, Intent.ACTION_ATTACH_DATA).getData();
        assertTrue(row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void pagerOpensOnTheGivenPhotoAndMovesToOthers() throws Exception {
        // Opening on position 2 must land on the third photo, with its own title and caption.
        open(2);
        assertEquals(2, detail.pager.getCurrentItem());
        assertEquals("Blue", text(2, R.id.title));
        assertEquals("A blue photo", text(2, R.id.caption));
        ImageView photo = page(2).findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        // The photo is decoded off the main thread, so the test waits until ImageLoadTask has set
        // a drawable.
        Screens.waitFor(() -> photo.getDrawable() != null);
        // This is the full photo, 200 px wide, not a thumbnail; IndexTest's thumbnails decode 64
        // px wide.
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Exactly one child: the banner AdHelper put in after clearing the container.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.contentAdLayout)).getChildCount());

        // With no extra, the pager starts at 0.
        open(null);
        assertEquals(0, detail.pager.getCurrentItem());
        assertEquals("Red", text(0, R.id.title));
        detail.pager.setCurrentItem(1);
        assertEquals("Green", text(1, R.id.title));
        assertEquals("A green photo", text(1, R.id.caption));
    }

    @Test
    public void captionsItemHidesAndShowsEveryLiveCaptionAndTheChoiceSurvivesRecreation() {
        open(1);
        // One click hides the captions on all three live pages; a second click shows them again.
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(text(0, R.id.caption), text(1, R.id.caption), text(2, R.id.caption)));
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals("A red photo", text(0, R.id.caption));
        assertEquals("A green photo", text(1, R.id.caption));

        // The captions are hidden a third time before recreate; the choice must come back from the
        // fragments' saved arguments, while the titles stay.
        shadowOf(detail).clickMenuItem(R.id.captions);
        detail = controller.recreate().get();
        assertEquals(null, text(1, R.id.caption));
        assertEquals("Green", text(1, R.id.title));
    }

    @Test
    public void optionsMenuHoldsCaptionsWallpaperAndShare() {
        open(0);
        Menu menu = new RoboMenu(detail);
        // onCreateOptionsMenu is called directly on a RoboMenu to check the item order: captions,
        // wallpaper, share.
        detail.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertEquals(R.id.captions, menu.getItem(0).getItemId());
        assertEquals(R.id.set_as_wallpaper, menu.getItem(1).getItemId());
        assertEquals(R.id.share, menu.getItem(2).getItemId());
    }

    @Test
    public void shareOffersACopyOfThePhotoThroughTheFileProvider() throws Exception {
        open(0);
        shadowOf(detail).clickMenuItem(R.id.share);
        Intent send = Screens.chosen(detail, Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev694783.app1032479.provider", stream.getAuthority());
        // The stream behind the shared URI must hold the first photo's bytes exactly.
        assertArrayEquals(photo(0), Screens.readAll(detail.getContentResolver().openInputStream(stream)));

        // When the copy can't be written, nothing is offered and the screen stays.
        File files = detail.getFilesDir();
        // delete only removes an empty directory, hence this loop before the directory itself
        // goes.
        for (File file : files.listFiles()) {
            assertTrue(file.delete());
        }
        // A plain file now sits at the files directory's path, so writing the copy fails.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(detail).clickMenuItem(R.id.share);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void wallpaperFromTheMenuAndTheLongPressMenuSavesTheCurrentPhoto() throws Exception {
        // Granting the permission up front skips the request, so the save runs at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(1);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // The first save is named wallpaper.jpg.
        assertWallpaperChosen("wallpaper.jpg", 1);

        // Moving to page 2 checks that the long-press menu acts on the current page's photo.
        detail.pager.setCurrentItem(2);
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.longPress(page(2).findViewById(R.id.photo)));
        // Item 0 is "Set as wallpaper" and item 1 is "Share", as longPress returned them.
        Screens.choose(0);
        // The second save in the same test gets wallpaper1.jpg rather than overwriting the first.
        assertWallpaperChosen("wallpaper1.jpg", 2);
        Screens.longPress(page(2).findViewById(R.id.photo));
        Screens.choose(1);
        Uri stream = Screens.chosen(detail, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(photo(2), Screens.readAll(detail.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperWaitsForTheStoragePermission() throws Exception {
        open(0);
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // Without the grant, the click asks for the permission with request code 2 and saves
        // nothing yet.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        // This empties the started-activity queue, so the null check below sees only what the
        // permission results start.
        shadowOf(detail).getNextStartedActivity();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial must start nothing.
        detail.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // A grant must resume the save of the photo at position 0.
        detail.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertWallpaperChosen("wallpaper.jpg", 0);
    }

    @Test
    public void upGoesToTheIndexWhichShowsNoUp() {
        open(0);
        // Opened on position 0, the detail screen picks DetailOverrides_PinnedNoImage rather than
        // the base class's UnpinnedNoImage.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getDetailOverridesResId());
        ActionBar bar = detail.getSupportActionBar();
        // The up arrow shows because the detail screen names a reachable parent.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(detail).getNextStartedActivity();
        // Up starts Gallery217357 and finishes the detail screen.
        assertEquals(Gallery217357.class.getName(), up.getComponent().getClassName());
        assertTrue(detail.isFinishing());

        Gallery217357 index = Robolectric.buildActivity(Gallery217357.class).setup().get();
        // The index has no parent to reach, so its action bar shows no up arrow.
        assertFalse((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
