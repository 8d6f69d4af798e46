/*
 * Keeps each inserted _data path in a list in memory: insert appends it and returns the uri with
 * its 1-based position as id, and query returns that id as one row for the path given as its first
 * selection argument. Delete, update and getType change and report nothing.
 */
package com.mivorio.dev694783.app1032479;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-host stand-in for the device's media provider as an app that targets SDK 28 sees it: a row
 * keeps the _data path it is inserted with and is found by it. Robolectric's own fake refuses
 * _data, as only newer targets see it.
 */
public final class LegacyMediaStore extends ContentProvider {
    /**
     * Index i holds the path of row id i + 1, and duplicates stay in the list.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // The id equals the list size after the add, so the third insert returns id 3.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(projection);
        // An unknown path gives indexOf -1 and so id 0, which adds no row; projection must name
        // exactly one column to match the one-value row.
        int id = paths.indexOf(selectionArgs[0]) + 1;
        if (id > 0) {
            rows.addRow(new Object[]{id});
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
