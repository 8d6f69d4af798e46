/*
 * Robolectric tests that each check one app part on its own: grid span widening, AudioItem
 * parceling, the manifest-declared Glide module, a recycler dropping its adapter when removed, and
 * AspectRatioImageView measuring. Each test builds its own activity or uses the application
 * context. Tests that need layout idle the main looper before reading sizes, because layout passes
 * run as looper work.
 */
package com.mivorio.dev694783.app1032479;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void columnGridWidensItsSpanCountOnceTheRecyclerViewHasItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager layout = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(layout);
        // The 1600 px width is only applied by a layout pass, which runs on the main looper, so
        // the span count still reads the requested 2 until idle runs.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1600, 100));
        assertEquals(2, layout.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1600, recycler.getWidth());
        assertEquals(3, layout.getSpanCount());

        // Attached again, it starts from the requested count, not the widened one.
        activity.setContentView(new View(activity));
        activity.setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // After the new layout pass at the same 1600 px width, the count widens to 3 again.
        assertEquals(3, layout.getSpanCount());
    }

    @Test
    public void audioItemParcelsAndUnparcels() {
        Parcel parcel = Parcel.obtain();
        // Nothing has been written yet, so the first item is read from an empty parcel; its write
        // then goes into the same parcel.
        AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
        // Rewinding to 0 makes the second createFromParcel read exactly what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertTrue(AudioItem.CREATOR.createFromParcel(parcel) instanceof AudioItem);
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
        parcel.recycle();
    }

    @Test
    public void glideFindsTheConfigurationInTheManifestAndItPrefersArgb8888() {
        Context context = RuntimeEnvironment.getApplication();
        List<GlideModule> modules = new ManifestParser(context).parse();
        // Exactly one GlideModule must be declared in the manifest metadata, and the next lines
        // take that one.
        assertEquals(1, modules.size());
        GlideBuilder builder = new GlideBuilder(context);
        modules.get(0).applyOptions(context, builder);
        // GlideBuilder exposes no getter for the decode format, so the private field named
        // decodeFormat is read by reflection.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        Gallery217357 index = Robolectric.buildActivity(Gallery217357.class).setup().get();
        View grid = index.findViewById(R.id.recycler);
        ((ViewGroup) grid.getParent()).removeView(grid);
        // The adapter must be null right after removal from the parent, with no looper idle in
        // between.
        assertNull(((RecyclerView) grid).getAdapter());
    }

    @Test
    public void aspectRatioImageViewFitsItsDrawableInsideTheBox() {
        Context context = RuntimeEnvironment.getApplication();
        AspectRatioImageView view = new AspectRatioImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioFlags, "3").build());
        view.setImageDrawable(new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        // The 200x100 drawable has a 2:1 ratio: width takes the full 480 that AT_MOST allows, and
        // height follows as 480 / 2 = 240, which fits under the 300 limit.
        assertEquals(480, view.getMeasuredWidth());
        assertEquals(240, view.getMeasuredHeight());

        // A ratio parent id that no ancestor has leaves the box as the spec gives it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AspectRatioImageView capped = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatioFlags, "3").addAttribute(R.attr.ratioParentId, "@id/share")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        // Reuses the 200x100 drawable from the first view so the box has the same ratio.
        capped.setImageDrawable(view.getDrawable());
        activity.setContentView(capped, new ViewGroup.LayoutParams(480, 300));
        shadowOf(Looper.getMainLooper()).idle();
        // A width of 480 rather than 240 shows the 0.5 widthRatio was not applied.
        assertEquals(480, capped.getWidth());
    }
}
