/*
 * Robolectric tests that take the index grid and the full-screen viewer through "set as wallpaper"
 * and check what the screens do. They should start a chooser around an attach-data intent for a
 * MediaStore row, and write a copy of the photo's bytes under Pictures. When write permission is
 * missing they ask for it first, and when no app can take the chooser they set the wallpaper
 * themselves. Screens are opened through the shared helpers of IndexScreenTest and
 * ViewerScreenTest, and the premium purchase is owned around every test by the before and after
 * methods.
 */
package com.hd.waterfall.wallpaper.nature;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import standin.store.AppStore;

import static com.hd.waterfall.wallpaper.nature.IndexScreenTest.PHOTOS;
import static com.hd.waterfall.wallpaper.nature.IndexScreenTest.asset;
import static com.hd.waterfall.wallpaper.nature.IndexScreenTest.choose;
import static com.hd.waterfall.wallpaper.nature.IndexScreenTest.colour;
import static com.hd.waterfall.wallpaper.nature.IndexScreenTest.longPress;
import static com.hd.waterfall.wallpaper.nature.IndexScreenTest.openIndex;
import static com.hd.waterfall.wallpaper.nature.ViewerScreenTest.options;
import static com.hd.waterfall.wallpaper.nature.ViewerScreenTest.viewerOn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting a photo as wallpaper, with the premium purchase owned: this test class's own call sets
 * it before the index screen's class loads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
    /**
     * The label that choose picks from the long-press list in every test.
     */
    private static final String WALLPAPER_SET = "Set as wallpaper";
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void ownThePremiumPurchase()
    {
        // AppStore keeps its owned products in a static set, so ownership outlives a test unless
        // it is removed again.
        AppStore.setPurchased(PremiumChecker.PREMIUM_PRODUCT_ID, true);
    }

    @After
    public void dropThePurchase()
    {
        // Removing the product keeps the static AppStore set from carrying the purchase into later
        // tests in the same JVM.
        AppStore.setPurchased(PremiumChecker.PREMIUM_PRODUCT_ID, false);
    }

    /**
     * Checks the "set as" chooser that the screen started: a MediaStore URI whose row names the
     * copy in Pictures/Waterfall Wallpaper, which holds the photo's bytes.
     */
    private static void assertSetAs(Activity screen, String fileName, String photo) throws Exception
    {
        // getNextStartedActivity takes the oldest recorded start off the queue, so each call
        // checks the next start and calls must follow the order of the set-as actions.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be the external images collection followed by "/" and a row id, not a file
        // URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Waterfall Wallpaper/" + fileName);
        // Reads the copy back from public Pictures storage and compares it byte for byte with the
        // photo asset.
        assertArrayEquals(asset(photo), ScreenWaits.readAll(new FileInputStream(copy)));
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(screen.getContentResolver()).getInsertStatements();
        // The last insert is the row for this set-as, and its _data column must name the copy's
        // absolute path; rows.get throws when nothing was inserted.
        assertEquals(copy.getAbsolutePath(), rows.get(rows.size() - 1).getContentValues().getAsString("_data"));
    }

    @Test
    public void indexSetsTwoPhotosAsWallpaper() throws Exception
    {
        // Granting first keeps the rationale dialog and the permission request off this path.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photogallery_1617653835_c2716c7859 index = openIndex();
        longPress(index, 0);
        choose(WALLPAPER_SET);
        assertSetAs(index, "wallpaper.jpg", PHOTOS[0]);
        // A second set-as in the same test is expected under wallpaper1.jpg, so the first copy's
        // name is not reused.
        longPress(index, 2);
        choose(WALLPAPER_SET);
        assertSetAs(index, "wallpaper1.jpg", PHOTOS[2]);
    }

    @Test
    public void viewerSetsThePhotoInViewAsWallpaper() throws Exception
    {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photogallery_1617653835_c2716c7859_Content viewer = viewerOn(1).get();
        assertTrue(options(viewer).performIdentifierAction(R.id.set_as_wallpaper, 0));
        assertSetAs(viewer, "wallpaper.jpg", PHOTOS[1]);

        // Passing false jumps to page 2 without a smooth scroll, and idling the main looper runs
        // the posted page work before the page's photo is read.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // performLongClick returns true only when a listener handled the long click.
        assertTrue(ViewerScreenTest.pagePhoto(viewer).performLongClick());
        choose(WALLPAPER_SET);
        assertSetAs(viewer, "wallpaper1.jpg", PHOTOS[2]);
    }

    @Test
    public void permissionRequestAndItsResultResumeTheAction() throws Exception
    {
        // Passed to onRequestPermissionsResult as the system's answer to the request.
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        Photogallery_1617653835_c2716c7859 index = openIndex();
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPress(index, 2);
        choose(WALLPAPER_SET);
        // With a rationale wanted, choosing the item must show an AlertDialog first, and the null
        // check below proves no request was made before its positive button is clicked.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(index).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Activity.requestPermissions starts the package manager's permission intent, which
        // Robolectric records as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the request, so the test delivers the result with the same
        // code 2, and the screen must then finish the pending set-as for photo 2.
        index.onRequestPermissionsResult(2, request.requestedPermissions, granted);
        assertSetAs(index, "wallpaper.jpg", PHOTOS[2]);

        // The viewer, where the system asks for no rationale.
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no rationale wanted, the viewer must request the permission straight away, without
        // a dialog.
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        Photogallery_1617653835_c2716c7859_Content viewer = viewerOn(1).get();
        options(viewer).performIdentifierAction(R.id.set_as_wallpaper, 0);
        request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, granted);
        // The numbering carries on from the index's copy earlier in this test, so this copy is
        // wallpaper1.jpg.
        assertSetAs(viewer, "wallpaper1.jpg", PHOTOS[1]);
    }

    private void wallpaperChanged()
    {
        // Broadcasts are delivered on the main looper, so idling runs the screens' receivers
        // before any toast count is read.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int wallpaperColour()
    {
        // NATIVE graphics mode gives bitmaps real pixels, so the top-left pixel of the system
        // wallpaper can be compared with the colour of the photo that was set.
        return shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
    }

    @Test
    public void withNoSetAsAppTheScreenSetsTheWallpaperAndToastsOnlyItsOwnChange() throws Exception
    {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so no chooser can start and the screen must set the wallpaper
        // itself.
        shadowOf(application).checkActivities(true);
        Photogallery_1617653835_c2716c7859 index = openIndex();
        wallpaperChanged();
        // A wallpaper change the screen did not make shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        longPress(index, 1);
        choose(WALLPAPER_SET);
        assertEquals(colour(PHOTOS[1]), wallpaperColour());
        wallpaperChanged();
        wallpaperChanged();
        // Two change broadcasts after one set give one toast: only the first change after the
        // screen's own set is reported.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        Photogallery_1617653835_c2716c7859_Content viewer = viewerOn(2).get();
        options(viewer).performIdentifierAction(R.id.set_as_wallpaper, 0);
        assertEquals(colour(PHOTOS[2]), wallpaperColour());
        wallpaperChanged();
        wallpaperChanged();
        // The viewer's own set adds exactly one more toast, bringing the count to 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
