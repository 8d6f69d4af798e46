/*
 * A process-wide LRU cache of decoded images, keyed by asset path and sized in bytes. load returns
 * a hit at once; on a miss it starts the given ImageLoadTask, whose onPostExecute later puts the
 * decoded image back here, so a miss is filled asynchronously.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded asset images by asset path, the least recently used dropped first once an eighth of
 * the heap is taken.
 */
public final class ImageCache extends LruCache<String, BitmapDrawable> {
    /**
     * Created lazily by getInstance under the class lock, then kept for the life of the process.
     */
    private static ImageCache instance;

    private ImageCache() {
        // maxSize is in bytes because sizeOf returns byte counts: a 256 MB heap limit gives a 32
        // MB budget.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String resource, BitmapDrawable drawable) {
        // A 64 by 64 bitmap at 4 bytes per pixel counts 16384 bytes against the budget.
        return drawable.getBitmap().getByteCount();
    }

    /**
     * Returns the cached image of resource, or null after starting task, which decodes it off the
     * main thread and puts it here.
     */
    public BitmapDrawable load(String resource, ImageLoadTask task) {
        BitmapDrawable cached = get(resource);
        if (cached == null) {
            // The task runs only on a miss, and an AsyncTask can be executed once, so each call
            // needs a fresh task.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }
}
