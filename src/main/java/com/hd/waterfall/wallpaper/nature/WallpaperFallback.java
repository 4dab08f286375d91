/*
 * Gives fixed answers about fallback paths for setting a wallpaper, plus one way to open the
 * system picker.
 */
package com.hd.waterfall.wallpaper.nature;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens fall back on when no app takes the "set as" chooser.
 */
public final class WallpaperFallback
{
    /**
     * The app bundles no fallback screen, so the screens write the photo to WallpaperManager
     * themselves.
     */
    public static boolean isAvailable()
    {
        // Constant false; nothing here looks for a fallback screen.
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void show(Activity activity)
    {
        // Goes to whatever activity handles ACTION_SET_WALLPAPER; with none, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * The "set as" chooser (ACTION_ATTACH_DATA) exists on every API level.
     */
    public static boolean isSetAsSupported()
    {
        // Constant true; no API level is checked here.
        return true;
    }
}
