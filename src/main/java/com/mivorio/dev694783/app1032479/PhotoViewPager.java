/*
 * A ViewPager inflated from layout XML through the two-argument constructor; its only addition is
 * the package-visible activeItem field.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager of photos.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page item the screen is working on; the screen drops it when another page is selected.
     */
    Object activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
