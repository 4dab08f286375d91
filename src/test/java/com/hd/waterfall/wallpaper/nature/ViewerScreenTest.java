/*
 * Opens the viewer as the index does, with an index_position extra. It checks the page content,
 * the caption state across rotation, sharing from the options and context menus, a share whose
 * copy cannot be written, and the ad banners. The helpers reach into the viewer's package-visible
 * pager and pagerAdapter.fragmentRefs to get the current page fragment's view.
 */
package com.hd.waterfall.wallpaper.nature;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ads.BannerView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer, opened on a photo as the index opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreenTest
{
    static ActivityController<Photogallery_1617653835_c2716c7859_Content> viewerOn(int position)
    {
        // index_position is the extra that picks the starting page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Photogallery_1617653835_c2716c7859_Content.class)
                .putExtra("index_position", position);
        ActivityController<Photogallery_1617653835_c2716c7859_Content> controller =
                Robolectric.buildActivity(Photogallery_1617653835_c2716c7859_Content.class, open).setup();
        // Idling runs work posted during setup, so the first page exists before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller, not the activity, is returned so tests can drive configuration changes.
        return controller;
    }

    static View page(Photogallery_1617653835_c2716c7859_Content viewer)
    {
        // Looks up fragmentRefs by the pager's current position; the second get() dereferences the
        // stored reference, so a page that is not held throws NullPointerException.
        return viewer.pagerAdapter.fragmentRefs.get(viewer.pager.getCurrentItem()).get().getView();
    }

    static View pagePhoto(Photogallery_1617653835_c2716c7859_Content viewer)
    {
        return page(viewer).findViewById(R.id.photo);
    }

    /**
     * The options menu of the screen's action bar.
     */
    static Menu options(Photogallery_1617653835_c2716c7859_Content viewer)
    {
        // The options menu lives on the AppCompat action bar Toolbar.
        return ((Toolbar) viewer.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static String text(View page, int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowEachPhotoWithTitleAndCaptionAndKeepTheCaptionStateOverRotation() throws Exception
    {
        ActivityController<Photogallery_1617653835_c2716c7859_Content> controller = viewerOn(0);
        Photogallery_1617653835_c2716c7859_Content viewer = controller.get();
        ScreenWaits.waitForImages(viewer.getWindow().getDecorView());
        View page = page(viewer);
        assertEquals("Blue Falls", text(page, R.id.photo_title));
        assertEquals("Water over blue stone", text(page, R.id.photo_caption));
        // The caption has text but starts out GONE.
        assertEquals(View.GONE, page.findViewById(R.id.photo_caption).getVisibility());
        assertTrue(((android.widget.ImageView) pagePhoto(viewer)).getDrawable() != null);

        // false skips the scroll animation; idle then lets the new page be built.
        viewer.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green Valley", text(page(viewer), R.id.photo_title));

        // Captions are off; a rotation keeps them off (the default of a lost state is on).
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange recreates the activity and returns the new instance, so the old
        // viewer reference must not be used after this.
        viewer = controller.configurationChange().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the page position and the hidden caption survive the recreation.
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green Valley", text(page(viewer), R.id.photo_title));
        assertEquals(View.GONE, page(viewer).findViewById(R.id.photo_caption).getVisibility());
    }

    @Test
    public void shareFromTheViewerHandsOutACopyOfThePhotoInView() throws Exception
    {
        Photogallery_1617653835_c2716c7859_Content viewer = viewerOn(0).get();
        // performIdentifierAction returns true only when an item with that id handled the action.
        assertTrue(options(viewer).performIdentifierAction(R.id.share, 0));
        assertShared(viewer, IndexScreenTest.PHOTOS[0]);

        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The same share, reached through the page photo's long-press menu.
        assertTrue(pagePhoto(viewer).performLongClick());
        IndexScreenTest.choose("Share");
        assertShared(viewer, IndexScreenTest.PHOTOS[2]);

        // A copy that cannot be written shares nothing, and the screen stays up.
        File files = viewer.getFilesDir();
        // The directory's files go first because File.delete fails on a directory that is not
        // empty.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // A plain file now sits at the files directory's path, so no copy can be written under it.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(options(viewer).performIdentifierAction(R.id.share, 0));
        // null means no activity was started at all.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(viewer.isFinishing());
    }

    private static void assertShared(Photogallery_1617653835_c2716c7859_Content viewer, String photo) throws Exception
    {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This authority differs from the asset provider's, so the viewer hands out a copy rather
        // than the asset URI.
        assertEquals("com.hd.waterfall.wallpaper.nature.provider", stream.getAuthority());
        // The copy still matches the asset byte for byte.
        assertArrayEquals(IndexScreenTest.asset(photo), ScreenWaits.readAll(viewer.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void theViewerShowsOneBannerAndTheIndexNone() throws Exception
    {
        LinearLayout viewerAds = (LinearLayout) viewerOn(0).get().findViewById(R.id.contentAdLayout);
        assertEquals(1, viewerAds.getChildCount());
        // The only child is the BannerView that AdLoader added.
        BannerView banner = (BannerView) viewerAds.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        // Tagged with the unit id, the tag loadBanner checks to avoid duplicates.
        assertEquals(AdSettings.AdIds.CONTENT, banner.getTag());

        LinearLayout indexAds = (LinearLayout) IndexScreenTest.openIndex().findViewById(R.id.contentAdLayout);
        // The index's layout has the ad container but no banner in it.
        assertEquals(0, indexAds.getChildCount());
    }
}
