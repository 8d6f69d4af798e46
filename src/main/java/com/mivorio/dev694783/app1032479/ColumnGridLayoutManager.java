/*
 * Raises a GridLayoutManager's column count so columns on the RecyclerView's real width stay close
 * to the screen width divided by the requested count. On attach it keeps a weak reference to the
 * RecyclerView and recomputes the count. If the view has no width yet, a one-shot global layout
 * listener redoes the computation after layout and removes itself. Detaching clears the reference,
 * and setSpanCount mirrors every value into the spanCount field.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /** The count asked for at construction, from which every adjustment starts. */
    protected final int requestedSpanCount;
    /**
     * A weak reference, so the manager does not keep the view alive. It starts empty, so
     * computeSpanCount returns the requested count until attach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.requestedSpanCount = spanCount;
    }

    @SuppressWarnings("deprecation")
    protected final class GlobalLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // The listener unregisters itself before anything else, so each registration runs
                // once. Devices before Jelly Bean need the older method name.
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager lm = (GridLayoutManager)recyclerView.getLayoutManager();
            // The recompute starts from the requested count, not the already adjusted one.
            lm.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }

    protected final int computeSpanCount(int requiredSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        // Before attach, or after detach, the requested count is returned as is.
        if (recyclerView == null)
            return requiredSpanCount;

        if (recyclerView.getWidth() == 0) {
            // wait for layout pass to complete
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return requiredSpanCount;
        }

        Context context = recyclerView.getContext();
        // When ScreenUtils reports that columns cannot be adjusted, the requested count is kept.
        if (!ScreenUtils.canAdjustColumns(context))
            return requiredSpanCount;

        int width = recyclerView.getWidth();
        // Example: screen width 1080 and a required count of 3 give a desired width of 360. With a
        // view width of 1600, count 3 gives a delta of 173 and count 4 gives 40. Count 5 also
        // gives 40, which is neither lower nor higher, so the loop continues. Count 6 gives 94,
        // which exceeds 40, so 4 is returned.
        int desired = ScreenUtils.getScreenWidth(context) / requiredSpanCount;

        // try up to 9 larger span counts, stopping once the column width drifts away from the desired one
        int bestSpanCount = requiredSpanCount;
        int bestDelta = Integer.MAX_VALUE;
        int lastDelta = Integer.MAX_VALUE;
        for (int i = 0; i < 9; i++) {
            int candidate = requiredSpanCount + i;
            int delta = Math.abs(width / candidate - desired);
            // A strict comparison, so on ties the smaller count wins.
            if (delta < bestDelta) {
                bestSpanCount = candidate;
                bestDelta = delta;
            } else if (delta > lastDelta) {
                return bestSpanCount;
            }
            lastDelta = delta;
        }

        return bestSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);

        setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps a copy of the current count that subclasses can read directly.
        this.spanCount = spanCount;
    }
}
