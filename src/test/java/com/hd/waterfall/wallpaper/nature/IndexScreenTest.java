/*
 * Drives the launcher screen under Robolectric with native graphics, so decoded assets have real
 * pixels to compare. openIndex, longPress, choose, asset and colour are shared with
 * ViewerScreenTest. longPress and choose both read the latest AlertDialog, so choose must follow
 * the long press that opened the menu. The tests cover the launch and title, the grid, opening the
 * viewer, sharing through FileAssetProvider, a missing asset, the unpaid menus and the licence
 * refusal.
 */
package com.hd.waterfall.wallpaper.nature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The index screen, as the launcher opens it; the purchase is not owned in this test class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreenTest
{
    /**
     * Asset folder of the photos, with a trailing slash so a name appends directly; it is also the
     * path after the authority in share URIs.
     */
    static final String GALLERY = "Photogallery_1617653835_c2716c7859/gallery_0/";
    /**
     * In grid order: the thumbnail test expects cell i to show PHOTOS[i].
     */
    static final String[] PHOTOS = {"waterfall_blue.jpg", "waterfall_green.jpg", "waterfall_red.jpg"};

    /**
     * setup runs the screen to resumed. The wait matters because thumbnails decode off the main
     * thread and arrive as posted callbacks.
     */
    static Photogallery_1617653835_c2716c7859 openIndex() throws InterruptedException
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Photogallery_1617653835_c2716c7859 index =
                Robolectric.buildActivity(Photogallery_1617653835_c2716c7859.class, launch).setup().get();
        ScreenWaits.waitForImages(index.getWindow().getDecorView());
        return index;
    }

    /**
     * Long-presses the thumbnail at the position and returns the titles of its menu.
     */
    static List<String> longPress(Photogallery_1617653835_c2716c7859 index, int position)
    {
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        // The holder is null for a position that is not laid out; assertTrue needs a listener that
        // consumed the long click.
        assertTrue(recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick());
        // The menu is an AlertDialog, and the items of its list adapter give the titles.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++)
        {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    static void choose(String title)
    {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
        {
            if (items.getItem(i).toString().equals(title))
            {
                // Clicks the adapter index at which the title was found.
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static byte[] asset(String photo) throws Exception
    {
        return ScreenWaits.readAll(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + photo));
    }

    /**
     * Pixel (0, 0) of the decoded asset serves as its fingerprint, which tells the photos apart
     * only while their corner pixels differ.
     */
    static int colour(String photo) throws Exception
    {
        byte[] bytes = asset(photo);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
    }

    @Test
    public void launcherOpensTheIndexWithItsTitle() throws Exception
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With the package set, only this app's activities can match.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(Photogallery_1617653835_c2716c7859.class.getName(), launcher.activityInfo.name);

        Photogallery_1617653835_c2716c7859 index = openIndex();
        // Not finishing means the licence check in onCreate passed.
        assertFalse(index.isFinishing());
        assertEquals("Waterfall Wallpapers", index.getSupportActionBar().getTitle());
    }

    @Test
    public void gridShowsEveryPhotoAsASquareThumbnail() throws Exception
    {
        Photogallery_1617653835_c2716c7859 index = openIndex();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        // Robolectric's screen is 320 px wide: a third is 106 px, rounded up to 4 columns of 80.
        assertEquals(4, grid.getSpanCount());
        // All three cells fit in the first row of four, so each is a laid-out child.
        assertEquals(PHOTOS.length, recycler.getChildCount());
        for (int i = 0; i < PHOTOS.length; i++)
        {
            View cell = recycler.getChildAt(i);
            ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            // Matching the asset's corner pixel shows that each cell holds its own photo.
            assertEquals(colour(PHOTOS[i]), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
        // 4dp between neighbours, half from each side; the screen's density is 1.
        View first = recycler.getChildAt(0);
        // Each cell gets round(4 / 2) = 2 px per side: 2 px right of the first cell plus 2 px left
        // of the second.
        assertEquals(4, grid.getRightDecorationWidth(first) + grid.getLeftDecorationWidth(recycler.getChildAt(1)));
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnThatPhoto() throws Exception
    {
        Photogallery_1617653835_c2716c7859 index = openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();

        // getNextStartedActivity pops the intent the tap started, so a second call would not
        // return it again.
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1617653835_c2716c7859_Content.class.getName(), open.getComponent().getClassName());
        // Building the viewer from that same intent carries the tapped position into it.
        Activity viewer = Robolectric.buildActivity(Photogallery_1617653835_c2716c7859_Content.class, open).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void shareFromTheIndexHandsOutTheAssetsBytes() throws Exception
    {
        Photogallery_1617653835_c2716c7859 index = openIndex();
        // Each round pops its own chooser intent, so one position's share cannot satisfy the
        // other's asserts.
        for (int position : new int[] {1, 2})
        {
            longPress(index, position);
            choose("Share");
            Intent chooser = shadowOf(index).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The authority is the provider class's full name; the path is the asset path that
            // openAssetFile strips of its leading slash.
            assertEquals("content://com.hd.waterfall.wallpaper.nature.provider.FileAssetProvider/" + GALLERY + PHOTOS[position],
                    stream.toString());
            // Reading through the resolver runs openAssetFile, so equal bytes show that the URI
            // maps to that asset.
            assertArrayEquals(asset(PHOTOS[position]),
                    ScreenWaits.readAll(index.getContentResolver().openInputStream(stream)));
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void assetUriThatNamesNoAssetDoesNotOpen() throws Exception
    {
        // openFd fails for the missing asset and the provider rethrows the failure as the
        // FileNotFoundException the test expects.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
                "content://com.hd.waterfall.wallpaper.nature.provider.FileAssetProvider/" + GALLERY + "missing.jpg"));
    }

    @Test
    public void wallpaperActionsAreHiddenWhileUnpaid() throws Exception
    {
        Photogallery_1617653835_c2716c7859 index = openIndex();
        List<String> titles = longPress(index, 0);
        // A single item, Share: the wallpaper entries are absent from the list.
        assertEquals(1, titles.size());
        assertEquals("Share", titles.get(0));

        Photogallery_1617653835_c2716c7859_Content viewer = ViewerScreenTest.viewerOn(0).get();
        // findItem returns null, so the option is not in the viewer's menu at all.
        assertNull(ViewerScreenTest.options(viewer).findItem(R.id.set_as_wallpaper));
        // The page photo's long-press menu also has just one item.
        assertTrue(ViewerScreenTest.pagePhoto(viewer).performLongClick());
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    /**
     * A screen built with a licence key other than "none".
     */
    public static class KeyedScreen extends AndromoActivity
    {
        public String[] getActivityClassNames()
        {
            return new String[0];
        }

        protected String getScreenName()
        {
            return "Keyed";
        }

        protected String getTitleText()
        {
            return "Keyed";
        }

        protected boolean isLicensed()
        {
            // Any key but "none" is refused, so this screen's onCreate shows the toast and
            // finishes.
            return new LicenseChecker().check(this, "a-licence-key");
        }

        protected void setLayout()
        {
            // Reuses the index layout, so setLayout succeeds before the licence check runs.
            setContentView(R.layout.photo_index_main);
        }

        protected boolean shouldShowAdBanner()
        {
            // No banner, so nothing ad-related happens even before the licence check.
            return false;
        }
    }

    @Test
    public void onlyTheKeyNoneIsLicensed() throws Exception
    {
        assertFalse(openIndex().isFinishing());
        // The viewer is built with no extras and still passes the licence check.
        assertFalse(Robolectric.buildActivity(Photogallery_1617653835_c2716c7859_Content.class).setup().get().isFinishing());

        Activity keyed = Robolectric.buildActivity(KeyedScreen.class).setup().get();
        // finish() called in onCreate leaves isFinishing true after setup.
        assertTrue(keyed.isFinishing());
        // The toast text is the not_licensed string.
        assertEquals(keyed.getString(R.string.not_licensed), ShadowToast.getTextOfLatestToast());
    }
}
