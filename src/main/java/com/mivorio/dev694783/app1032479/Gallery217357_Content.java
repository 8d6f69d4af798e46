/*
 * Shows a swipeable photo gallery whose image files live in the app's assets, with titles and
 * captions taken from parallel string-array resources. The pager adapter builds one viewer
 * fragment per array entry and keeps weak references to live fragments, so the activity can toggle
 * caption visibility on all of them; captionsShown is the shared flag, saved and restored with the
 * instance state. Sharing copies the current asset into private storage and sends it as a
 * file-provider URI through a chooser. Setting a wallpaper first checks the storage write
 * permission, then either saves a copy to the Pictures folder and offers it through a "set as"
 * chooser or streams the asset straight into WallpaperManager. A receiver registered in onCreate
 * and unregistered in onDestroy confirms a wallpaper this activity set with a toast.
 */
package com.mivorio.dev694783.app1032479;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery217357_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int currentPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent
     * instead of the first page.
     */
    private boolean applyIntentIndex = true;
    /**
     * Computed once per instance; when false, the wallpaper context entry and options item are
     * left out and applyWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !WallpaperAvailability.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Request code for the storage permission; setWallpaperWithPermission sets it to 2, the value
     * onRequestPermissionsResult handles.
     */
    private int storageRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure, so the
     * change receiver shows its success toast only for wallpapers this activity set.
     */
    private boolean wallpaperPending = false;
    /**
     * Whether captions are visible; toggled from the options menu, passed to each fragment the
     * adapter creates, and kept under the "CaptionState" instance-state key.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Fetched in onCreate and handed to every fragment the adapter builds; it is null until then.
     */
    private ImageCache imageCache = null;

    @Override
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView(){
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId(){
        int themeResId = super.getDetailOverridesResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage){
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery217357_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Fires on every ACTION_WALLPAPER_CHANGED, so the wallpaperPending check keeps it quiet unless
     * this activity started the change, and clearing the flag limits it to one toast per request.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if ( wallpaperPending )
            {
                Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri saveImageToPictures(int position, boolean loadAsWallpaper){
        Uri imageUri = null;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == ""){
            return null;
        }
        imageUri = Uri.parse(assetPath);
        if (imageUri != null){
            String filename = imageUri.getLastPathSegment();
            // The extension keeps its leading dot, so "a.jpg" yields ".jpg".
            String fileExtension = filename.substring(filename.lastIndexOf("."));
            // For wallpaper copies the base name is replaced by "wallpaper"; otherwise the asset's
            // own name is kept, and "image.jpg" is used only when the URI has no last segment.
            if (loadAsWallpaper){
                if (filename != null && !"".equals(filename)){
                    fileExtension = filename.substring(filename.lastIndexOf("."));
                    filename = "wallpaper";
                }
                else{
                    filename = "wallpaper";
                    fileExtension = ".jpg";
                }
            }
            else{
                if (filename == null || "".equals(filename)){
                    filename = "image";
                    fileExtension = ".jpg";
                }
            }
            File destDir;
            // getExternalStoragePublicDirectory exists only from API 8, so on older systems the
            // same folder is built by hand under the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Funny Pictures 6");
            }
            else{
                destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny Pictures 6");
            }
            if (!destDir.exists()){
                // mkdirs also creates any missing parent folders.
                destDir.mkdirs();
            }
            String dest = destDir.getAbsolutePath();
            File destFile = null;
            if (dest != null){
                dest = uniqueFileUrl(dest, filename, fileExtension);
            }
            if (dest != null){
                imageUri = Uri.parse(dest);
                if (imageUri != null){
                    destFile = new File(imageUri.getPath());
                }
            }
            else{
                imageUri = null;
            }
            if (destFile != null){
                try{
                    AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(assetFd, destFile);
                    // The broadcast only asks the scanner to index the file and does not wait for
                    // it, which is why applyWallpaper inserts a MediaStore row itself when its
                    // query finds none.
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFileUrl(final String parentFolder, final String fileTitle, final String fileExtension){
        int counter = 0;
        String filename = fileTitle + fileExtension;
        File file = new File(parentFolder, filename);
        while (file.exists()){
            counter++;
            filename = fileTitle + counter + fileExtension;
            file = new File(parentFolder, filename);
        }
        return "file://" + parentFolder + File.separator + filename;
    }

    /**
     * Applies the wallpaper at once if the write permission is already held; otherwise it requests
     * the permission, first showing an explanation dialog when the system says a rationale is due.
     * After a grant the wallpaper is applied from onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission(){
        storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the request; the negative button just
                        // closes the dialog and nothing is applied.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery217357_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storageRequestCode);
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(getString(R.string.file_save_permission_request))
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position == -1)
        {
            return super.onContextItemSelected( item);
        }
        // Items are told apart by group id, as added in onCreateContextMenu: Menu.FIRST for
        // wallpaper and Menu.FIRST + 2 for share; Menu.FIRST + 1 is consumed with no action.
        switch (item.getGroupId())
        {
            case Menu.FIRST:
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                return true;
            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                if (shareEnabled) {
                    Intent intent = createShareChooser(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected( item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle( R.string.photo_context_menu_title );
        if (wallpaperEnabled) {
            // The item id is Menu.NONE, so the group id is what onContextItemSelected switches on.
            menu.add(Menu.FIRST, Menu.NONE, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(Menu.FIRST + 2, Menu.NONE, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int openIndex;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery217357_activity_title);
        if (savedInstanceState != null)
        {
            // A missing "CaptionState" key counts as captions shown.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsShown = captionsEnabled;
        }
        // Fetched before the adapter is attached, because getItem passes it to every fragment it
        // creates.
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registered here and unregistered in onDestroy, so it lives as long as the activity.
        registerReceiver( wallpaperReceiver, intentFilter );
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The gap between pages is 16dp converted to pixels for the display density, e.g. 32
        // pixels at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        this.pager.setAdapter(this.pagerAdapter);
        // The activity is its own page listener, so caption state is reapplied to pages as they
        // scroll in.
        this.pager.setOnPageChangeListener(this);
        if (applyIntentIndex) {
            openIndex = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Without the extra, openIndex stays -1 and the pager stays on its first page;
                // otherwise setCurrentItem jumps there without animation.
                openIndex = extras.getInt("index_position", -1);
            }
            if (openIndex != -1) {
                this.pager.setCurrentItem(openIndex, false);
            }
        }

        LinearLayout adView = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adView, AdSettings.AdConfig.CONTENT);
    }

    @Override
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();
        // The same content ad layout is loaded again when the base activity signals a delayed ad
        // load.
        LinearLayout adView = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adView, AdSettings.AdConfig.CONTENT);
    }

    /**
     * Streams the asset's bytes into destFile through 8 KB buffered streams; an I/O error is
     * printed and rethrown to the caller, and both streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile)
    throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len = 0;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch(IOException ex){
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver( wallpaperReceiver );
    }

    /**
     * Ignores positions outside 0 to count - 1. instantiateItem hands back the fragment the
     * adapter already holds for that position or creates one, and the override also records it in
     * fragmentRefs.
     */
    private void refreshFragment(int position, boolean showDescription, boolean animate){
        if (position >= 0 && position < pagerAdapter.getCount()){
            PhotoViewerFragment frg = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (frg != null){
                frg.setDescriptionVisible(showDescription, animate);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // During a drag both the page at position and the one coming in at position + 1 are
        // visible, so both get the current caption state without animation.
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        this.pager.activeItem = null;
        refreshFragment(position, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled){
            // Added with group 0 and the R.id.share id that onOptionsItemSelected matches, and
            // always shown in the toolbar with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null){
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null){
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the asset into a new file in private storage, wraps it as a content URI and grants
     * receivers read access. Returns null when sharing is off, the position has no asset path, or
     * any step of the copy or URI lookup throws.
     */
    private Intent createShareIntent(int currentIndex){
        if (!shareEnabled){
            return null;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        String assetPath = getPhotoAssetPath(currentIndex);
        if (assetPath == ""){
            return null;
        }
        int pos = assetPath.lastIndexOf(".");
        String ext = assetPath.substring(pos);
        // Each share writes a new file named by the current time in milliseconds plus the asset's
        // extension, e.g. ".jpg".
        String fileName = System.currentTimeMillis() + ext;
        File shareFile = new File(this.getFilesDir(), fileName);
        try{
            InputStream input = getAssets().open(assetPath);
            int nread = 0;
            byte[] buf = new byte[1024];
            FileOutputStream output = new FileOutputStream(shareFile);
            while ((nread = input.read(buf, 0, 1024)) > 0){
                output.write(buf, 0, nread);
            }
            output.close();
            input.close();
            // The authority is the package name plus ".provider"; the receiving app gets a content
            // URI rather than a path into private storage.
            Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        }catch (Exception e){
            return null;
        }
        return sendIntent;
    }

    /**
     * Wraps the share intent in a chooser; a null from createShareIntent is passed on, so callers
     * start an activity only when this is non-null.
     */
    private Intent createShareChooser(int currentIndex){
        if (!shareEnabled){
            return null;
        }
        Intent sendIntent = createShareIntent(currentIndex);
        if (sendIntent != null){
            return Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page animates its change; every other live fragment, found through
                // its weak reference, switches at once. Pages not alive now get the new state from
                // captionsShown when getItem builds them.
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();
                refreshFragment(position, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++){
                    // only fragments that are still alive are updated
                    Fragment fragment = null;
                    // Keys are pager positions; a reference cleared by destroyItem yields null, so
                    // released pages are skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null){
                        fragment = ref.get();
                    }
                    PhotoViewerFragment frg = (PhotoViewerFragment) fragment;
                    if (i != position && frg != null){
                        frg.setDescriptionVisible(captionsShown, false);
                    }
                }
            }
            break;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            case R.id.share:
                int position = pager.getCurrentItem();
                Intent sendIntent = createShareChooser(position);
                if (sendIntent != null){
                    startActivity(sendIntent);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Returns "" when position is out of range or the array entry is empty. Otherwise it returns
     * the path inside assets, e.g. entry "a.jpg" gives the gallery folder path followed by
     * "/a.jpg".
     */
    private String getPhotoAssetPath(int position){
        String[] photoFiles = getResources().getStringArray(R.array.Gallery217357_photo_files);
        if (position < 0 || position >= photoFiles.length || photoFiles[position].isEmpty()){
            return "";
        }
        // This folder prefix must match the one the adapter's getItem uses, since both build paths
        // to the same assets.
        return "Gallery217357/gallery_1032479_694783_217357/" + photoFiles[position];
    }

    /**
     * Sets the page at position as wallpaper by one of two routes chosen below; does nothing when
     * wallpapers are disabled or the position has no asset path.
     */
    private void applyWallpaper(int position){
        if (!wallpaperEnabled){
            return;
        }
        String assetPath;
        // From API 9, or when WallpaperHelper asks for it, the image goes through a "set as"
        // chooser; otherwise the asset is streamed straight into WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useAttachChooser()) {
            if (!wallpaperEnabled){
                return;
            }
            assetPath = getPhotoAssetPath(position);
            if (assetPath == ""){
                return;
            }
            // save a copy to the pictures folder and offer it through a "set as" chooser
            Uri imageUri = saveImageToPictures(position, wallpaperEnabled);
            File file = new File(imageUri.getPath());
            String filePath = file.getAbsolutePath();
            // Looks up the saved file's MediaStore row by its DATA path, because the chooser needs
            // a MediaStore content URI rather than a file path.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (uri != null) {
                // ACTION_ATTACH_DATA with an image type lists apps that can use the image,
                // wallpaper setters included; the URI grants let the chosen app open the
                // MediaStore entry.
                Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
                attach.setDataAndType(uri, "image/*");
                attach.putExtra("mimeType", "image/*");
                attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException ex) {
                    // With no app to handle the chooser, WallpaperHelper's fallback runs if it has
                    // one; otherwise the asset is streamed into WallpaperManager as in the direct
                    // route.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.runFallbackHandler(this);
                    } else {
                        try {
                            if (assetPath != "") {
                                try {
                                    // Set before setStream so the resulting wallpaper-changed
                                    // broadcast shows the success toast; reset on failure so a
                                    // later unrelated change shows none.
                                    wallpaperPending = true;
                                    WallpaperManager wallpaper = WallpaperManager.getInstance(this);
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    wallpaper.setStream(is);
                                    is.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (NullPointerException ne) {
                        }
                    }
                }
            }
        } else {
            // set the wallpaper directly from the asset
            if (!wallpaperEnabled){
                return;
            }
            assetPath = getPhotoAssetPath(position);
            if (assetPath == ""){
                return;
            }
            try{
                // Same flag handling as the chooser fallback: true before setStream, false again
                // with an error toast if the asset cannot be read or written.
                wallpaperPending = true;
                WallpaperManager wallpaper = WallpaperManager.getInstance(this);
                InputStream is = getResources().getAssets().open(assetPath);
                wallpaper.setStream(is);
                is.close();
                getActivityTitleForAnalytics();
            }catch(IOException ex){
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the storage request from setWallpaperWithPermission; an empty grantResults
            // array counts as a denial, and any other code goes to the base class.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Applies the wallpaper for the page showing when the grant arrives.
                    applyWallpaper(this.pager.getCurrentItem());
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState){
        if (inState != null) {
            // Uses the same key and default as onCreate.
            captionsShown = inState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    /**
     * Builds one viewer fragment per entry of the photo files array, with the title and caption at
     * the same index. fragmentRefs maps each position to a weak reference to its latest fragment,
     * so the activity can reach live pages without keeping released ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frg = null;
            Resources res = getResources();
            if (res != null){
                String[] photoFiles = res.getStringArray(R.array.Gallery217357_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery217357_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery217357_photo_captions);
                // The title and caption arrays must have at least as many entries as the files
                // array, since the same position indexes all three.
                if (photoFiles != null && photoTitles != null && photoCaptions != null){
                    frg = PhotoViewerFragment.newInstance("Gallery217357/gallery_1032479_694783_217357/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageCache);
                }
            }
            return frg;
        }

        @Override
        public int getCount() {
            // The page count is the length of the photo files array, read again on each call.
            return getResources().getStringArray(R.array.Gallery217357_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry stays, so the caption loop sees null and
            // skips this position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null){
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the fragment the adapter already holds for this position, or one created
            // through getItem; the old reference is cleared and replaced so the map always points
            // at the current fragment.
            Object result = super.instantiateItem(container, position);
            if (result != null){
                PhotoViewerFragment frg = (PhotoViewerFragment)result;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null){
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frg));
            }
            return result;
        }

    }

    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    @Override
    protected boolean isDetailActivity(){
        return true;
    }

    /**
     * Shared by all instances of this activity; isParentReachable asks it whether up navigation is
     * possible.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable(){
        return navigationHelper.canNavigateUp(this, "material");
    }
}
