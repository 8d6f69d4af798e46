/*
 * The background half of ImageCache.load. doInBackground opens the asset path and decodes it.
 * onPostExecute, on the main thread, stores the result in the shared ImageCache and sets it on the
 * ImageView only while the view's tag still equals the path, so a view rebound to another photo
 * keeps that photo.
 */
package com.mivorio.dev694783.app1032479;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image in the background, keeps it in ImageCache and shows it in the view
 * only while the view's tag still asks for that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String resource;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String resource) {
        this.imageView = imageView;
        this.resource = resource;
        // Resources are read here, on the constructing thread, so the background step never has to
        // touch the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(resource);
            // decodeStream yields null for undecodable data; that gives a drawable with no bitmap,
            // which onPostExecute drops.
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing or unreadable asset gives null, so nothing is cached or shown.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Both failure forms, no drawable and a drawable without a bitmap, end here.
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        // The image is cached even when the view has moved on, so the next bind of this path is a
        // hit.
        ImageCache.getInstance(imageView.getContext()).put(resource, drawable);
        if (resource.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, the same state a cache hit leaves.
            imageView.setTag(null);
        }
    }
}
