/*
 * Binds one load to one ImageView and the file it asked for; BitmapCache calls onImageLoaded on
 * the main thread.
 */
package com.hd.waterfall.wallpaper.nature;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts an image that BitmapCache loaded into the view that asked for it, if the view still waits
 * for that file: its tag names the file it waits for, and a recycled view has moved on.
 */
public class ImageLoadCallback
{
    private final ImageView view;
    private final String fileName;

    public ImageLoadCallback(ImageView view, String fileName)
    {
        this.view = view;
        this.fileName = fileName;
    }

    void onImageLoaded(BitmapDrawable drawable)
    {
        // A null drawable leaves the view and its tag as they are. Clearing the tag after a set
        // marks the view as no longer waiting.
        if (drawable != null && fileName.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
