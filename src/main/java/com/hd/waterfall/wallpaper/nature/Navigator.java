/*
 * Starts the given intent from the given screen with no checks; an intent no activity handles
 * throws ActivityNotFoundException.
 */
package com.hd.waterfall.wallpaper.nature;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen of the app from the given one.
 */
public final class Navigator
{
    public static void open(Activity from, Intent intent)
    {
        from.startActivity(intent);
    }
}
