/*
 * The base for the app's screens. onCreate applies the detail style before the window is built,
 * then calls the subclass's setContentView. It turns on the up arrow when isParentReachable allows
 * and schedules onDelayedAdLoad once, after DELAYED_AD_LOAD_MILLIS. An up click goes to the first
 * loadable class in getParentClassNamesArray that is not this screen, using CLEAR_TOP, and then
 * finishes this screen.
 */
package com.mivorio.dev694783.app1032479;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The screens' base: lays out the screen, sets up its action bar with up navigation to its
 * parent, gives detail screens their style and loads the ad again after a delay.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an activity has a parent screen to go up to.
     */
    public static class ParentChecker {
        public boolean isReachable(MivorioActivity activity, String navigationStyle) {
            // True exactly when getParentActivityClass finds a loadable class other than the
            // screen itself.
            return activity.getParentActivityClass() != null;
        }
    }

    public static class NavigationHelper extends ParentChecker {
        public boolean canNavigateUp(MivorioActivity activity, String navigationStyle) {
            return isReachable(activity, navigationStyle);
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    /**
     * Detail screens may return another style; ContentTest expects Gallery217357_Content to return
     * DetailOverrides_PinnedNoImage.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style is applied before super.onCreate and setContentView so that the window and
            // the inflated views are built with it.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // With no action bar, or with the toolbar disabled, the up arrow is left untouched.
        if (actionBar != null && isToolbarEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Posting to the decor view runs the callback on the main thread 3000 ms later; IndexTest
        // removes the banner and idles the looper that long to see it return.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen that is finishing by then skips the load.
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        }, AdSettings.DELAYED_AD_LOAD_MILLIS);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Runs once, a while after the screen is created; screens load their ad again here.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * The first class of getParentClassNamesArray that is not this screen's and exists, or null.
     */
    protected Class<?> getParentActivityClass() {
        for (String name : getParentClassNamesArray()) {
            // Skipping the screen's own name stops up from reopening the same screen.
            if (!name.equals(getClass().getName())) {
                try {
                    // A name that fails to load is passed over and the next is tried; an empty
                    // array gives null.
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item with a reachable parent is handled here; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, getParentActivityClass());
            // CLEAR_TOP brings an existing parent instance forward and removes the screens above
            // it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing makes up leave this screen, which ContentTest checks with isFinishing.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
