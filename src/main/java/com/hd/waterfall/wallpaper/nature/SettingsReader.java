/*
 * Reads the index position from the default shared preferences.
 */
package com.hd.waterfall.wallpaper.nature;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's saved settings.
 */
public final class SettingsReader
{
    /**
     * The saved photo index, or -1 when none is saved.
     */
    public static int readIndex(Context context)
    {
        // Uses the same key name as the viewer's intent extra; a value saved as another type
        // throws ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("index_position", -1);
    }
}
