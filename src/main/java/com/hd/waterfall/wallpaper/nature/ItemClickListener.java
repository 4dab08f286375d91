/*
 * Callback through which a tapped index cell reports its adapter position.
 */
package com.hd.waterfall.wallpaper.nature;

/**
 * Told when a photo of the index is tapped.
 */
public interface ItemClickListener
{
    void onPhotoClicked(int position);
}
