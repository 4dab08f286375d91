/*
 * Holds the ad unit ids; CONTENT doubles as the view tag AdLoader gives that banner.
 */
package com.hd.waterfall.wallpaper.nature;

/**
 * The app's ad units.
 */
public final class AdSettings
{
    public static final class AdIds
    {
        /**
         * The banner under the viewer's photos.
         */
        public static final String CONTENT = "content";
    }
}
