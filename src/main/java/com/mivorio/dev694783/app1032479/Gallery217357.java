/*
 * Shows a scrollable grid of bundled asset photos and lets the user open one, set it as wallpaper,
 * or share it. onCreate sizes square thumbnails from the display and hands them to PhotoAdapter,
 * which loads each asset through ImageCache and reports taps back to onPhotoSelected. Long-press
 * context menu choices come back to onContextItemSelected, which either shares a content URI or,
 * after the storage permission check, calls setAsWallpaper. setAsWallpaper copies the asset to
 * public storage so other apps can open it, or writes it directly through WallpaperManager.
 * wallpaperPending is set before each direct write so WallpaperChangeReceiver shows its success
 * message once.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery217357 extends MivorioActivity implements OnPhotoClickListener
{
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Thumbnail edge length in pixels, set in onCreate so that columnCount columns fill the
     * display width.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column
     * linear list.
     */
    private int layoutMode = 1;
    /**
     * -1 marks the colour as not yet read; onCreate then fills it from ThemeHelper.
     */
    int themeColor = -1;

    /**
     * Binds photo names from a string array resource to square thumbnail views, loading the images
     * through the shared ImageCache.
     */
    public static final class PhotoAdapter
        extends RecyclerView.Adapter
    {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        /**
         * The names listed here are relative to the gallery asset folder that onBindViewHolder
         * prefixes.
         */
        int photoFilesArrayId = R.array.Gallery217357_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPhotoClickListener listener;

        /**
         * The thumbnail size and listener are handed to each PhotoViewHolder as it is created; the
         * name list is read once here, so getItemCount is fixed for the adapter's life.
         */
        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener)
        {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        /**
         * Forwards taps to the listener and builds the wallpaper/share context menu for one grid
         * cell.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener)
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // With both actions disabled no context menu listener is set, so a long-press
                // opens no menu.
                if(wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                {
                    // Forces a square cell of thumbnailSize by thumbnailSize, which matches the
                    // column width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    // Passes the holder's current adapter position, which the activity treats as
                    // an index into its photo list.
                    listener.onPhotoSelected(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // The menu item id carries the adapter position and the group id picks the action:
                // Menu.FIRST is wallpaper, Menu.FIRST + 2 is share. onContextItemSelected decodes
                // both.
                int itemId = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                {
                    contextMenu.add(Menu.FIRST, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled)
                {
                    contextMenu.add(Menu.FIRST + 2, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if(holder != null)
            {
                if(holder.thumbnail != null)
                {
                    // The asset path combines the gallery folder and the file name at this
                    // position, e.g. entry "a.jpg" becomes ".../a.jpg" under the gallery folder.
                    String resource = "Gallery217357/gallery_1032479_694783_217357/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(holder.thumbnail, resource);
                    // The tag records which resource this view is waiting for, because recycled
                    // views can be rebound before an earlier load finishes.
                    holder.thumbnail.setTag(resource);
                    BitmapDrawable cachedBitmap = imageCache.load(resource, task);
                    // A cache hit is shown at once and the tag is cleared, since no pending load
                    // belongs to this view any more.
                    if(cachedBitmap != null)
                    {
                        holder.thumbnail.setImageDrawable(cachedBitmap);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }
    }

    /**
     * Request code stored for the rationale dialog; it holds 2, the same value
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false, the wallpaper menu item is never added and
     * setAsWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !WallpaperAvailability.isUnsupported();
    /**
     * Remembers which photo a wallpaper request was for, so it can be used again after the
     * asynchronous permission result.
     */
    private int selectedPosition;

    /**
     * Maps a list position to an asset path using the photo_files array, which is a separate array
     * from the one the adapter shows; an empty entry yields "", which callers treat as no photo.
     */
    private String getPhotoPath(int position)
    {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery217357_photo_files);
        if(!photoFiles[position].isEmpty())
        {
            path = "Gallery217357/gallery_1032479_694783_217357/" + photoFiles[position];
        }
        return path;
    }

    /**
     * Sets the photo at position as wallpaper by one of two routes chosen by the SDK check and
     * WallpaperHelper.isBlocked.
     */
    private void setAsWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            // This route hands the image to a system "set as" chooser, so the image first needs a
            // MediaStore URI that other apps can read.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isBlocked())
            {
                if(wallpaperEnabled)
                {
                    String resourceName = getPhotoPath(position);
                    if(resourceName != "")
                    {
                        Uri uri = copyPhotoToGallery(position, wallpaperEnabled);
                        File uriFile = new File(uri.getPath());
                        String filePath = uriFile.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path.
                        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
                        Uri selectedImageUri = null;
                        if(cur != null && cur.moveToFirst())
                        {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            selectedImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        }
                        else if(uriFile.exists())
                        {
                            // If the file is not indexed yet but exists on disk, a new MediaStore
                            // row is inserted for that path, giving a content URI.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            selectedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if(cur != null)
                        {
                            cur.close();
                        }

                        if(selectedImageUri != null)
                        {
                            // ACTION_ATTACH_DATA with an image type asks other apps to use the
                            // image, e.g. as wallpaper; the grant flags let the chosen app read
                            // the URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(selectedImageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chosen app start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch(ActivityNotFoundException ex)
                            {
                                // When no activity handles the chooser, the wallpaper settings
                                // screen is opened if available; otherwise the asset is written
                                // straight to WallpaperManager.
                                if(WallpaperHelper.isSettingsAvailable())
                                {
                                    WallpaperHelper.openSettings(this);
                                }
                                else
                                {
                                    // No app handles the chooser: set the wallpaper directly from the asset
                                    try
                                    {
                                        if(resourceName != "")
                                        {
                                            try
                                            {
                                                // Set before writing so the WALLPAPER_CHANGED
                                                // broadcast that follows shows the success message;
                                                // the failure path clears it so no message appears.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(resourceName);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(is);
                                                is.close();
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException ex2)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException ex2)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Direct route: the asset stream is written to WallpaperManager with no copy to
                // storage.
                String resource = getPhotoPath(position);
                if(resource != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(resource);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);
                        is.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri copyPhotoToGallery(int position, boolean asWallpaper)
    {
        Uri result = null;
        File resultFile = null;
        String photoPath = getPhotoPath(position);
        if(photoPath != "")
        {
            Uri uri = Uri.parse(photoPath);
            if(uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "cat.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies always use the base name "wallpaper" with the original
                // extension, so repeated requests produce wallpaper.png, wallpaper1.png and so on.
                if(asWallpaper)
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if(fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File targetDirectory;
                // Newer platforms give the public Pictures directory through
                // getExternalStoragePublicDirectory; older ones build the same Pictures path by
                // hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Funny Pictures 6");
                }
                else
                {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny Pictures 6");
                }
                if(!targetDirectory.exists())
                {
                    // mkdirs creates any missing parent folders as well as the target folder.
                    targetDirectory.mkdirs();
                }
                String targetPath = targetDirectory.getAbsolutePath();
                String targetFilePath = null;
                if(targetPath != null)
                {
                    // Finds a name not yet used in the folder, so an existing copy is never
                    // overwritten.
                    targetFilePath = uniqueFilePath(targetPath, fileName, extension);
                }
                if(targetFilePath != null)
                {
                    Uri targetUri = Uri.parse(targetFilePath);
                    if(targetUri != null)
                    {
                        result = targetUri;

                        resultFile = new File(targetUri.getPath());
                    }

                    if(resultFile != null)
                    {
                        try
                        {
                            // openFd gives a descriptor over the packed asset, which copyStream
                            // reads from.
                            AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
                            copyStream(assetFileDescriptor, resultFile);
                            // The media scanner broadcast asks the system to index the new file so
                            // galleries and MediaStore queries can find it.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result );
                            sendBroadcast( mediaScanIntent );
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    // Appends a counter to the name until no file with that name exists
    private static String uniqueFilePath(String parentDirectory, String prefix, String suffix)
    {
        // Starts with the bare name and counts up, e.g. with "wallpaper.jpg" and "wallpaper1.jpg"
        // present the result ends in "wallpaper2.jpg".
        String uniquePart = prefix + suffix;
        File file = new File(parentDirectory, uniquePart);
        int uniqueIndex = 0;
        while(file.exists())
        {
            uniqueIndex++;
            uniquePart = prefix + uniqueIndex + suffix;
            file = new File(parentDirectory, uniquePart);
        }
        return "file://" + parentDirectory + File.separator + uniquePart;
    }

    /**
     * Copies the whole asset into targetFile, creating or truncating it, and passes on any
     * IOException after logging it.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File targetFile)
        throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // Reads 8 KB at a time; each write uses n so the last, shorter chunk does not write
            // stale bytes.
            byte[] buffer = new byte[8192];
            int n = 0;
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));
            while((n = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, n);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            // The input is closed before the output; a failure closing either is logged and
            // rethrown.
            try
            {
                if(is != null)
                {
                    is.close();
                }
                if(os != null)
                {
                    os.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Shared by all instances of this activity and used by isParentReachable with the "material"
     * key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    private int pendingIndex = -1;
    /**
     * True from the moment a direct WallpaperManager write starts until the change broadcast
     * arrives or the write fails.
     */
    private boolean wallpaperPending = false;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success message only when this activity
     * started the change.
     */
    private final class WallpaperChangeReceiver
        extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so later wallpaper changes made elsewhere show no message.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery217357_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Class names from this array are treated as possible parent screens by the base activity.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the ad container again when the base class triggers its delayed ad load.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adContainer);
    }

    /**
     * Reads the position from the item id and the action from the group id, as set in
     * PhotoViewHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = item.getItemId();
        // Items without a valid position are left to the base class.
        if(position != RecyclerView.NO_POSITION)
        {
            switch(item.getGroupId())
            {
                case Menu.FIRST:
                    if(wallpaperEnabled)
                    {
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // Writing the copy to public storage needs WRITE_EXTERNAL_STORAGE, so the
                        // wallpaper action runs only once that permission is granted.
                        if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED)
                        {
                            // If the system suggests a rationale, a dialog explains it first and
                            // OK starts the request; Cancel does nothing.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        switch(which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery217357.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }

                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, onClick)
                                    .setNegativeButton(android.R.string.cancel, onClick)
                                    .create().show();
                            }
                            else
                            {
                                // Request code 2 matches the case in onRequestPermissionsResult,
                                // which runs setAsWallpaper with selectedPosition.
                                ActivityCompat.requestPermissions(this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            2);
                            }
                        }
                        else
                        {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                // This group is handled but takes no action.
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    if(shareEnabled)
                    {
                        Intent share = null;
                        if(shareEnabled)
                        {
                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            String resourceName = getPhotoPath(position);
                            if(resourceName != "")
                            {
                                // The share URI is a content URI whose path is the asset path, so
                                // the provider can serve the asset without copying it to storage.
                                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev694783.app1032479.provider.FileAssetProvider/" + resourceName));
                                share = Intent.createChooser(share, getString(R.string.share_using));
                            }
                            else
                            {
                                // With no asset path there is nothing to share and no chooser is
                                // started.
                                share = null;
                            }
                        }
                        if(share != null)
                        {
                            startActivity(share);
                            return true;
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the base class; the three known ones return true after
                    // the switch.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            // Only the request started from the wallpaper menu item is handled here; its photo
            // comes from selectedPosition.
            case 2:
                // An empty result array means the request was interrupted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver must be registered before any wallpaper write so the change broadcast is
        // caught.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if(themeColor == -1)
        {
            themeColor = ThemeHelper.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery217357_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null)
        {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Takes a third of the shorter side, then rounds the column count up and divides the
            // width evenly; e.g. 1000x1800 gives 333, then 1000/333 = 3, raised to 4 because 3 <
            // 3.003, so each column is 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if(columnCount < (double)display.getWidth() / columnWidth)
            {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // Case 0 and unknown modes fall through to the linear list; only mode 1 uses a grid
            // with columnCount columns.
            switch(layoutMode)
            {
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final column width as the thumbnail edge and this activity
            // as its click listener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if(layoutMode == 1)
            {
                // 4.0f is the spacing passed to SpacingItemDecoration between grid cells.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is shown whether or not the recycler view exists in the layout.
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adContainer);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Opens the detail screen for the tapped photo and passes its position under the
     * "index_position" extra.
     */
    @Override
    public final void onPhotoSelected(int position)
    {
        try
        {
            // The detail activity class is looked up by name at run time; if it can't be found,
            // nothing is launched.
            Class clazz = Class.forName("com.mivorio.dev694783.app1032479.Gallery217357_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP means that if the detail screen is already in this task, the activities
            // above it are closed and it is reused, not stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ex)
        {
        }
    }

}
