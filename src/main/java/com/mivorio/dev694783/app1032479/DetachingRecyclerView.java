/*
 * Sets its adapter to null each time it leaves the window, so the detached list holds no adapter.
 * Showing it again needs a new setAdapter call.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that detaches the adapter when removed from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The true flag asks RecyclerView to remove and recycle the item views it currently holds.
        swapAdapter(null, true);
    }
}
