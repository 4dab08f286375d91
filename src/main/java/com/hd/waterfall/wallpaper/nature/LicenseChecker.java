/*
 * Answers the licence question with a string compare only.
 */
package com.hd.waterfall.wallpaper.nature;

import android.content.Context;

/**
 * The screens' licence check. The key "none" means the app is built without licensing. Any other
 * key would need a licence server, and none can be reached, so it is refused.
 */
public class LicenseChecker
{
    private static final String NO_LICENSING = "none";

    public boolean check(Context context, String licenseKey)
    {
        // Comparing from the constant makes a null key false rather than a NullPointerException.
        return NO_LICENSING.equals(licenseKey);
    }
}
