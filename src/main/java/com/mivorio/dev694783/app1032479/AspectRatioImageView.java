/*
 * Sizes an ImageView so its box keeps the drawable's intrinsic proportions, with the mode chosen
 * by flag bits from XML attributes. The constructor reads the flags, an optional ancestor id and
 * two ratio factors once. onMeasure first sets width and height caps from the incoming specs minus
 * padding. It can lower those caps to a fraction of a matching ancestor's size, then picks a
 * sizing mode and passes EXACTLY specs to ImageView's own measuring. With no drawable, or a
 * non-positive intrinsic size, the view measures like a plain ImageView.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean useHeightRatio;
    private final boolean useWidthRatio;
    private final int ratioParentId;
    /**
     * Multipliers applied to the matched ancestor's width and height, both 1.0 by default. When
     * both stay at 1, onMeasure skips the ancestor search entirely.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The flags are bits: bit 1 derives the height from the width, bit 2 does the reverse,
        // and both set fits the image inside the box.
        useWidthRatio = (array.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0) & 1) == 1;
        useHeightRatio = (array.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0) & 2) == 2;
        // View.NO_ID means no ratio parent, which skips the ancestor lookup in onMeasure.
        ratioParentId = array.getResourceId(R.styleable.AspectRatioImageView_ratioParentId, View.NO_ID);
        widthRatio = array.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = array.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // The TypedArray goes back to its pool here, so every attribute must be read before this
        // call.
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingX = getPaddingLeft() + getPaddingRight();
        final int paddingY = getPaddingTop() + getPaddingBottom();
        // The caps are doubles so the ratio arithmetic below keeps fractions until the final
        // rounding.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingX;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingY;

        // The ancestor search runs only when an id is set and at least one ratio differs from 1.
        if (ratioParentId != View.NO_ID && (widthRatio != 1d || heightRatio != 1d)) {
            double tmp;

            View ratioParent = getParent() instanceof View ? (View)getParent() : null;
            // Walks up the View ancestors until the first whose id matches; if none matches, the
            // caps stay at the spec size.
            while (ratioParent != null) {
                if (ratioParent.getId() == ratioParentId) {
                    final ViewGroup.LayoutParams ratioParentLp = ratioParent.getLayoutParams();
                    if (ratioParentLp != null) {
                        // A positive layout width is a fixed pixel size. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so those fall back to the measured width. For
                        // example, an ancestor width of 400 with widthRatio 0.5 and paddingX 20
                        // gives tmp 180, which lowers a larger cap to 180. A tmp of 0 or less is
                        // ignored.
                        tmp = (ratioParentLp.width > 0 ? ratioParentLp.width : ratioParent.getMeasuredWidth())
                                * widthRatio - paddingX;
                        if (tmp > 0 && maxWidth > tmp) {
                            maxWidth = tmp;
                        }

                        tmp = (ratioParentLp.height > 0 ? ratioParentLp.height : ratioParent.getMeasuredHeight())
                                * heightRatio - paddingY;
                        if (tmp > 0 && maxHeight > tmp) {
                            maxHeight = tmp;
                        }
                    }
                    // parent found
                    break;
                }
                ratioParent = ratioParent.getParent() instanceof View ? (View)ratioParent.getParent() : null;
            }
        }

        Drawable d = this.getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (useWidthRatio && useHeightRatio) {
            final double imgWidth = d.getIntrinsicWidth();
            final double imgHeight = d.getIntrinsicHeight();
            if (imgWidth > 0 && imgHeight > 0) {
                final double scaleX = maxWidth / imgWidth;
                final double scaleY = maxHeight / imgHeight;
                // The smaller scale makes the image fit both caps. With 300x300 caps and a 600x400
                // image, scaleX is 0.5 and scaleY is 0.75, so scale is 0.5 and the content becomes
                // 300x200.
                final double scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));

                // Adding 0.5 before the int cast rounds non-negative sizes to the nearest pixel;
                // padding is added back afterward.
                final int finalWidth = paddingX + (int) ((scale * imgWidth) + 0.5);
                final int finalHeight = paddingY + (int) ((scale * imgHeight) + 0.5);

                super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (useWidthRatio) {
            final double imgWidth = d.getIntrinsicWidth();
            if (imgWidth > 0) {
                // Width drives height and the width spec passes through unchanged. A 300 cap and a
                // 600x400 image give a height of 200 plus paddingY.
                final double newHeight = maxWidth * d.getIntrinsicHeight() / imgWidth;
                final int finalHeight = (int) ((newHeight) + 0.5) + paddingY;

                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (useHeightRatio) {
            final double imgHeight = d.getIntrinsicHeight();
            if (imgHeight > 0) {
                // Height drives width the same way. A 200 height cap and a 600x400 image give a
                // width of 300 plus paddingX.
                final double newWidth = maxHeight * d.getIntrinsicWidth() / imgHeight;
                final int finalWidth = (int) ((newWidth) + 0.5) + paddingX;

                super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // With no flag bits set, the view measures as a standard ImageView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
