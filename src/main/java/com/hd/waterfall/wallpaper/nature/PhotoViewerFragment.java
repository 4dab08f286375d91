/*
 * Builds one pager page from its arguments and keeps only the caption visibility as changing
 * state. newInstance packs the path, title, caption and starting caption state into arguments.
 * onCreate takes the caption state from saved state when there is one, onCreateView fills the
 * views and asks BitmapCache for the photo, and onSaveInstanceState writes the current caption
 * state back.
 */
package com.hd.waterfall.wallpaper.nature;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a full photo with its title and, while captions are visible, its
 * caption. A long press on the photo opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
    /**
     * ARG_CAPTIONS_VISIBLE is also the saved-state key, so onCreate reads either bundle the same
     * way.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapCache imageCache;
    private boolean captionsVisible;
    private View captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, BitmapCache imageCache)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The cache is a plain field, not an argument, so a fragment the system recreates has none
        // until onCreate fetches the shared instance.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state wins so a toggle made on this page survives rotation; the first creation has
        // none and uses the argument.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        captionsVisible = state.getBoolean(ARG_CAPTIONS_VISIBLE);
        if (imageCache == null)
        {
            imageCache = BitmapCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        TextView caption = (TextView) view.findViewById(R.id.photo_caption);
        caption.setText(args.getString(ARG_CAPTION));
        captionView = caption;
        // captionView is assigned first so this call applies the stored state, with no animation
        // while the page is built.
        setCaptionsVisible(captionsVisible, false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        String path = args.getString(ARG_PATH);
        // The tag must name the path before get so the callback's check matches; the callback is
        // posted to the main thread and cannot run before this method returns.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.get(path, new ImageLoadCallback(photo, path));
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            // A cache hit clears the tag at once, as the callback does after a late load.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    }

    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Stored before the view check, so a call made before onCreateView takes effect when the
        // view is built.
        captionsVisible = visible;
        if (captionView == null)
        {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate)
        {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
