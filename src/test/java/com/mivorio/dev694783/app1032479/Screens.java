/*
 * Static helpers shared by the screen tests. They poll for background work while draining the main
 * looper, and drive the context menu a long-press opens through Robolectric's latest dialog. They
 * also unwrap the intent a chooser carries, locate the saved wallpaper copy, and read a stream
 * fully. choose acts on whatever dialog was shown last, so it must follow the longPress that
 * opened the menu.
 */
package com.mivorio.dev694783.app1032479;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the screen tests do as a user would: wait for background work, long-press, read bytes.
 */
final class Screens {
    /**
     * Ends with a slash so a file name can be appended directly.
     */
    static final String PHOTOS = "Gallery217357/gallery_1032479_694783_217357/";

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times, 10 ms apart, so about 5 seconds, then returns without failing;
        // callers must assert the outcome themselves. Idling on each pass lets results posted back
        // to the main thread run.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses view and returns the titles of the context menu that opens. */
    static List<String> longPress(View view) {
        view.performLongClick();
        // The latest dialog must be an AlertDialog with a list; any other kind causes a
        // ClassCastException here.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Picks an item of the context menu that longPress opened. */
    static void choose(int index) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        // Idling runs the work the click posts to the main looper before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside the chooser that activity started last, checked to be of action. */
    static Intent chosen(Activity activity, String action) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Where set as wallpaper saves a copy of the photo. */
    static File savedWallpaper(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Funny Pictures 6/" + name);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read may return fewer bytes than the buffer holds, so only n bytes are copied; -1 marks
        // the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Closes the stream after a full read, so callers should not use it afterwards.
        in.close();
        return out.toByteArray();
    }
}
