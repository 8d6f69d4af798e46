/*
 * Gives every RecyclerView cell the same inset on all four sides: half the requested dp spacing,
 * converted to pixels once at construction.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing in dp between grid cells: half of it on each side of every cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        // Two neighbouring cells each add a half, so the gap between them is the full spacing
        // while the outer edge gets half; IndexTest expects a 2 px left inset. The int cast drops
        // any fraction.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same offsets, whatever its position.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
