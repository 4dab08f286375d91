/*
 * Fixes the order that every screen's onCreate follows. Subclasses supply the layout, the title,
 * the licence answer and the banner choice through abstract methods.
 */
package com.hd.waterfall.wallpaper.nature;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's screens. onCreate applies the detail style, sets the screen's layout and
 * title, asks isLicensed() before the screen shows (a screen that is not licensed says so and
 * closes) and loads the ad banner of screens that show one.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applied before setLayout so the inflated views pick up the style; true lets it override
        // attributes the theme already sets.
        getTheme().applyStyle(getDetailStyleResourceId(), true);
        setLayout();
        setTitle(getTitleText());
        // Returning here skips loadAds, so a closing screen never adds a banner.
        if (!isLicensed())
        {
            Toast.makeText(this, R.string.not_licensed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (shouldShowAdBanner())
        {
            loadAds();
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenName();

    protected abstract String getTitleText();

    protected abstract boolean isLicensed();

    protected abstract void setLayout();

    protected abstract boolean shouldShowAdBanner();

    /**
     * Screens that show a banner put it into their layout here.
     */
    public void loadAds()
    {
    }

    /**
     * Subclasses override this to choose another style; onCreate reads it once, before the layout
     * is set.
     */
    protected int getDetailStyleResourceId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setActivityTitle(int titleResId)
    {
        setTitle(titleResId);
    }
}
