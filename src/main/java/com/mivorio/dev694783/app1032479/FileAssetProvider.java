/*
 * Serves the app's bundled assets through content URIs, read-only. The URI path without its
 * leading slash names the asset. The open methods return AssetManager.openFd descriptors, and
 * query returns one row with a display name, an optional size and a MIME type. Insert, update and
 * delete change nothing, and openFile returns null. onCreate must run first, since it sets
 * assetManager.
 */
package com.mivorio.dev694783.app1032479;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Support sharing file assets through the ContentProvider interface.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        // The same type is reported for every URI, whatever the asset really is.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = uri.getPath();
        // Drops the leading slash, so "/images/a.jpg" becomes "images/a.jpg". A null or empty path
        // is reported as not found.
        path = path == null || path.isEmpty() ? null : path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd only succeeds for assets stored uncompressed in the package. Others throw
            // IOException, which is rethrown as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * The MIME filter and options are ignored; this behaves exactly like openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String path = uri.getPath();
        path = path == null || path.isEmpty() ? null : path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        long length = 0;
        String path = uri.getPath();
        path = path == null || path.isEmpty() ? null : path.substring(1);

        if (path != null) {
            AssetFileDescriptor afd = null;
            try {
                // The descriptor is opened only to read its length and is closed in the finally
                // block. Any failure leaves length at 0.
                afd = assetManager.openFd(path);
                if (afd != null)
                    length = afd.getLength();
            } catch (IOException e) {
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        String columnNames[];
        Object values[];

        // A length of 0, from a missing path, an unopenable asset or an empty file, leaves out the
        // SIZE column. DATA holds the last path segment, not a file-system path.
        if (length == 0) {
            columnNames = new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
            values = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            columnNames = new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
            values = new Object[]{uri.getLastPathSegment(), length, "image/jpeg",
                    uri.getLastPathSegment()};
        }

        MatrixCursor mc = new MatrixCursor(columnNames);
        mc.addRow(values);
        return mc;
    }

    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        return 0;
    }

    private static String buildOpenErrorMessage(Uri uri) {
        // Formats a string resource with the URI as its argument, through the MivorioApplication
        // instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
