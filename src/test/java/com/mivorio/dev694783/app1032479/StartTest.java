/*
 * Resolves the launcher activity through the package manager's launch intent and builds it with
 * that intent. It then prints the activity's class, its action-bar title and each cell's thumbnail
 * size. Finally it checks that the activity is Gallery217357, that it shows its title string, and
 * that the grid holds three cells.
 */
package com.mivorio.dev694783.app1032479;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the manifest's launcher, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheIndexWithItsTitleAndOneCellPerPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's application class must be the one Robolectric instantiated.
        assertTrue(context instanceof MivorioApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView grid = screen.findViewById(R.id.recycler);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + screen.getSupportActionBar().getTitle());
        // The printing comes before the assertions, so sizes still show when a check below fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + (i + 1) + ": " + cell.getWidth() + "x" + cell.getHeight() + " px");
        }

        assertEquals(Gallery217357.class, launcher);
        assertEquals(context.getString(R.string.Gallery217357_activity_title), screen.getSupportActionBar().getTitle());
        // getChildCount counts only the cell views the grid has laid out, so this holds only while
        // all three cells fit on screen.
        assertEquals(3, grid.getChildCount());
    }
}
