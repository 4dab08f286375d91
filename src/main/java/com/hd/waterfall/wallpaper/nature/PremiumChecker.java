/*
 * Turns the store's answer for the premium product id into a restriction flag: restricted exactly
 * when isPurchased is false.
 */
package com.hd.waterfall.wallpaper.nature;

import standin.store.AppStore;

/**
 * The purchase check of the wallpaper actions: they are restricted unless the app store says that
 * the premium purchase is owned.
 */
public final class PremiumChecker
{
    static final String PREMIUM_PRODUCT_ID = "premium";

    public static boolean isRestricted()
    {
        return !AppStore.isPurchased(PREMIUM_PRODUCT_ID);
    }
}
