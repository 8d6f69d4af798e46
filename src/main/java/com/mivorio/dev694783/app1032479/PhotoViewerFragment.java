/*
 * One pager page, built from its arguments. onCreateView fills the title and caption, tags the
 * ImageView with the asset path and asks ImageCache.load for the photo. A hit is shown at once;
 * otherwise ImageLoadTask fills it in later. setDescriptionVisible writes the caption choice into
 * the same arguments Bundle, so views built later and pages restored after recreation read the
 * current choice.
 */
package com.mivorio.dev694783.app1032479;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the argument keys; the arguments Bundle is the page's only state that survives
     * recreation.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";

    private ImageCache imageCache;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        // The cache goes in a plain field rather than the Bundle, so a recreated fragment loses
        // it; onCreateView covers that case.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        // A hidden caption uses GONE, so it takes no space; ContentTest's text helper reads any
        // caption that is not VISIBLE as null.
        caption.setVisibility(args.getBoolean(ARG_CAPTION_SHOWN) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after recreation was not handed the cache.
        if (imageCache == null) {
            // getInstance returns the one process-wide cache, so a restored page shares entries
            // with every other page.
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before load, so a task that finishes later still finds its path on the
        // view; a hit clears it below.
        photo.setTag(path);
        // A fresh task is built on every call, but it runs only on a miss.
        BitmapDrawable cached = imageCache.load(path, new ImageLoadTask(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
        // A long-press on the photo opens the screen's context menu.
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Kept in the arguments, so a page that has no view yet, or is restored, shows the choice too.
     */
    public void setDescriptionVisible(boolean visible, boolean animate) {
        // Written first, so the choice holds even before the page has a view.
        getArguments().putBoolean(ARG_CAPTION_SHOWN, visible);
        // caption stays null until onCreateView has run; in that case only the stored choice
        // changes.
        if (caption != null) {
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                // The caption fades in when shown and fades out when hidden; with animate false
                // the change is instant.
                caption.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
