/*
 * Adds one BannerView per ad unit to a screen's LinearLayout. load asks the screen whether it
 * shows a banner and passes the content unit to loadBanner, which tags each banner with its unit
 * id.
 */
package com.hd.waterfall.wallpaper.nature;

import android.app.Activity;
import android.widget.LinearLayout;

import standin.ads.BannerView;

/**
 * Puts ad banners into the screens' ad layouts, one banner a unit.
 */
public final class AdLoader
{
    /**
     * Loads the content banner, where the screen shows a banner.
     */
    public static void load(AndromoActivity activity, LinearLayout layout)
    {
        if (activity.shouldShowAdBanner())
        {
            loadBanner(activity, layout, AdSettings.AdIds.CONTENT);
        }
    }

    public static void loadBanner(Activity activity, LinearLayout layout, String adUnitId)
    {
        // A null layout gets nothing. A child already tagged with this unit id means the banner is
        // in place, so repeat calls still leave one banner per unit.
        if (layout == null || layout.findViewWithTag(adUnitId) != null)
        {
            return;
        }
        BannerView banner = new BannerView(activity, adUnitId);
        banner.setTag(adUnitId);
        layout.addView(banner);
    }
}
