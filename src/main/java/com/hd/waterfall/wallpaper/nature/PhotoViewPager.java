/*
 * A ViewPager with only the constructor that layout inflation uses; pendingAction is
 * package-visible, and nothing in this class reads or writes it.
 */
package com.hd.waterfall.wallpaper.nature;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of full photos.
 */
public class PhotoViewPager extends ViewPager
{
    /**
     * Work waiting on the page in view; a page change drops it.
     */
    Runnable pendingAction;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
