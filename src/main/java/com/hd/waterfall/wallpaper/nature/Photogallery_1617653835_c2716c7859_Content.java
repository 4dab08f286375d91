/*
 * Shows the photos bundled in the app's assets in a swipeable pager, with one fragment per entry
 * of the photo-file string array, and lets the user toggle captions, share the current photo or
 * set it as wallpaper. A wallpaper request first passes a storage-permission check. On old
 * platforms without set-as support it then streams the asset straight into WallpaperManager.
 * Otherwise it copies the asset into the shared Pictures folder, resolves its media-store URI and
 * opens a set-as chooser. Sharing copies the asset into private storage and exposes it through
 * FileProvider. The adapter keeps weak references to live fragments so caption changes reach pages
 * already built, and a pending flag shared with the wallpaper receiver decides when a success
 * toast appears.
 */
package com.hd.waterfall.wallpaper.nature;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1617653835_c2716c7859_Content extends AndromoActivity implements android.support.v4.view.ViewPager.OnPageChangeListener {
    /**
     * Asset folder prefix. getPhotoPath and the adapter's getItem both join it with a name from
     * the photo-files array to form an asset path.
     */
    private static String GALLERY_PATH_PREFIX = "Photogallery_1617653835_c2716c7859/gallery_0/";
    private static LicenseChecker licenseChecker = new LicenseChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Evaluated once when the activity is constructed. It gates both menus' wallpaper entries and
     * every wallpaper path below.
     */
    private boolean wallpaperAllowed = !PremiumChecker.isRestricted();
    private boolean shareAllowed = true;
    /**
     * While false, onCreateOptionsMenu removes the captions item. It also seeds captionsVisible
     * for a fresh start.
     */
    private boolean captionsAvailable = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or once the receiver has
     * shown its toast, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Replaced in onCreate and onRestoreInstanceState, and saved under "CaptionState" in
     * onSaveInstanceState.
     */
    private boolean captionsVisible = this.captionsAvailable;
    /**
     * Request code 2, the same number onRequestPermissionsResult checks for the storage request.
     */
    private int permissionRequest;
    /**
     * Obtained in onCreate and handed to every fragment the adapter builds.
     */
    private BitmapCache imageCache = null;

    /**
     * Copies a bundled image to the Pictures shared storage location. Returns the
     * file URI of the copy or null in case of error.
     *
     * @param photoIndex The index of the photo being added (0-based).
     */
    private Uri exportToPictures(int photoIndex, boolean isWallpaper) {
        Uri uri = null;
        File file = null;
        // An empty path means the index was out of range or its array entry was blank, and null is
        // then returned.
        String filePath = getPhotoPath(photoIndex);
        if (filePath != "") {
            uri = Uri.parse(filePath);
            if (uri != null) {
                String originalFileName = uri.getLastPathSegment();
                // Takes everything from the last dot onward, so "falls.jpg" gives ".jpg".
                String extension = originalFileName.substring(originalFileName.lastIndexOf("."));
                String fileName = "image";
                // A wallpaper copy gets the base name "wallpaper" plus the original extension.
                // Otherwise the whole original file name becomes the base name, and uniqueFileUri
                // appends the extension after it.
                if (isWallpaper) {
                    fileName = "wallpaper";
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        extension = originalFileName.substring(originalFileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        fileName = originalFileName;
                    } else {
                        extension = ".jpg";
                    }
                }

                File parentDir = null;
                // From Froyo on, the public Pictures directory is used. Older versions build the
                // same location by hand under the external storage root. Both cases end in a
                // "Waterfall Wallpaper" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Waterfall Wallpaper");
                } else {
                    parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Waterfall Wallpaper");
                }

                // Creates the folder and any missing parents before the copy writes into it.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }

                String dataPath = parentDir.getAbsolutePath();
                if (dataPath != null) {
                    dataPath = Photogallery_1617653835_c2716c7859_Content.uniqueFileUri(dataPath, fileName, extension);
                }

                if (dataPath != null) {
                    uri = Uri.parse(dataPath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (file != null) {
                    try {
                        // Copies the asset, then asks the media scanner to index the new file so
                        // gallery apps and the media store can see it.
                        Photogallery_1617653835_c2716c7859_Content.copyAssetToFile(getResources().getAssets().openFd(filePath), file);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        // On a failed copy the user gets a toast and the caller receives null
                        // instead of a URI to a partial file.
                        return null;
                    }
                }
            }
        }
        return uri;
    }

    private static Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for an existing media-store row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // Builds the content URI from the row id, e.g. id 42 gives EXTERNAL_CONTENT_URI
                // with "/42" appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // With no matching row, a row holding only the path is inserted, and the URI that insert
        // returns is used. A missing file yields null.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFileUri(String parentDir, String baseName, String extension) {
        int uniqueId = 0;
        String checkName = baseName + extension;
        File checkFile = new File(parentDir, checkName);
        while (checkFile.exists()) {
            ++uniqueId;
            checkName = baseName + uniqueId + extension;
            checkFile = new File(parentDir, checkName);
        }

        return "file://" + parentDir + File.separator + checkName;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Photogallery_1617653835_c2716c7859_activity_title);
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final boolean isLicensed() {
        return Photogallery_1617653835_c2716c7859_Content.licenseChecker.check(this, "none");
    }

    /**
     * Sets the main layout.
     */
    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Getting right style for the fragment
     */
    @Override
    protected final int getDetailStyleResourceId() {
        // Maps both unpinned detail styles to their pinned counterparts. Any other style passes
        // through unchanged.
        int result = super.getDetailStyleResourceId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    /**
     * Load Ad Banner
     */
    @Override
    public final void loadAds() {
        super.loadAds();
        // Loads the content banner into contentAdLayout after the base class has done its own ad
        // loading.
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSettings.AdIds.CONTENT);
    }

    @Override
    protected final boolean shouldShowAdBanner() {
        return true;
    }

    //
    // Activity overrides
    //

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Photogallery_1617653835_c2716c7859_activity_title);

        // Restore state after orientation change
        if (savedInstanceState != null) {
            // Uses the value saved by onSaveInstanceState, and defaults to true when the key is
            // absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Starts cache manager
        imageCache = BitmapCache.getInstance(this);

        // Listen for changes to the system wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

        // Create the adapter that returns a fragment for each photo.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the photo adapter.
        pager = this.findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages, e.g. 32px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            // Declares a local variable that hides the selectedIndex field, so the extra is used
            // only to position the pager.
            int selectedIndex = -1;

            Bundle intentExtras = this.getIntent().getExtras();
            if (intentExtras != null) {
                selectedIndex = intentExtras.getInt("index_position", -1);
            }

            // -1 means no extra was given, and the pager stays on its first page. setCurrentItem
            // with false jumps there without a scroll animation.
            if (selectedIndex != -1) {
                pager.setCurrentItem(selectedIndex, false);
            }
        }

        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdSettings.AdIds.CONTENT);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View,
     * android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed) {
            // The group id tells onContextItemSelected which action was chosen: 1 is wallpaper and
            // 3 is share. The item id is 0 in both groups.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                // Removes the inflated items for features that are switched off, so they are never
                // shown.
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            int order = 0;
            // The share item is added in code with id R.id.share, which onOptionsItemSelected
            // handles. It is pinned to the action bar with an icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, order, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the storage request, is handled here. If it is granted, the
        // wallpaper is applied to the page now showing. If it is denied, nothing happens.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(this.pager.getCurrentItem());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore state after orientation change
        if (savedInstanceState != null) {
            // Runs after onCreate, so the saved caption state also wins here. It is read before
            // super restores the views.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the
        // process is killed and restarted.
        if (savedInstanceState != null) {
            // Stored so captionsVisible survives rotation and process restarts.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by the which argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private Intent createShareIntent(int photoIndex) {
        if (shareAllowed) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String filePath = getPhotoPath(photoIndex);
            if (filePath != "") {
                // The copy keeps the asset's extension under a name of the current time in
                // milliseconds, e.g. "<millis>.jpg", in the app's private files directory.
                String extension = filePath.substring(filePath.lastIndexOf("."));
                String outFileName = Long.toString(System.currentTimeMillis()) + extension;
                File imageFileToShare = new File(getFilesDir(), outFileName);
                InputStream in = null;
                FileOutputStream outstream = null;
                try {
                    in = getAssets().open(filePath);
                    final int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int bytes = 0;
                    outstream = new FileOutputStream(imageFileToShare);
                    // Copies in 1 KB chunks until read returns no more bytes.
                    while ((bytes = in.read(buffer, 0, bufferSize)) > 0) {
                        outstream.write(buffer, 0, bytes);
                    }
                    outstream.close();
                    in.close();
                    // The authority is the package name plus ".provider". A FileProvider
                    // registered under that authority must expose the files directory, or this
                    // call throws and the method returns null.
                    Uri uri = FileProvider
                            .getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFileToShare);
                    // Lets the receiving app read the content URI without needing storage access
                    // of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception ex) {
                    // Any failure during the copy or the URI lookup closes both streams and yields
                    // null, so the caller starts nothing.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (outstream != null) {
                            outstream.close();
                        }
                    } catch (IOException e) {
                        // The copy failed already; null is returned either way.
                    }
                    return null;
                }
                return shareIntent;
            }
        }
        return null;
    }

    private Intent createShareChooser(int photoIndex) {
        if (shareAllowed) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
                // Wraps the send intent in a chooser titled with share_using. A null share intent
                // also yields null here.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns the path to the photo image file.
     *
     * @param photoIndex The index of the photo being added (0-based).
     */
    private String getPhotoPath(int photoIndex) {
        // The photo-files array is read on each call. For index 3 with the entry "falls.jpg", the
        // result is the gallery prefix followed by "falls.jpg".
        String[] fileNames = getResources().getStringArray(R.array.Photogallery_1617653835_c2716c7859_photo_files);
        String filePath = "";

        // Out-of-range indices, including -1, fall through to the empty string.
        if (photoIndex >= 0 && photoIndex < fileNames.length && fileNames[photoIndex] != "") {
            filePath = Photogallery_1617653835_c2716c7859_Content.GALLERY_PATH_PREFIX + fileNames[photoIndex];
        }

        return filePath;
    }

    /**
     * Sets the photo as wallpaper, either directly or through the set-as chooser.
     *
     * @param photoIndex The index of the photo being added (0-based).
     */
    private void applyWallpaper(int photoIndex) {
        if (wallpaperAllowed) {
            // Only before Gingerbread, and only when WallpaperFallback reports no set-as support,
            // is the asset streamed straight into WallpaperManager. In every other case the set-as
            // chooser is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isSetAsSupported()) {
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the system's wallpaper-changed broadcast is
                        // matched to this request by WallpaperChangeReceiver.
                        wallpaperChangePending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(wallpaperStream);
                        } finally {
                            // Closes the asset stream whether or not setStream succeeded.
                            wallpaperStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperChangePending = false;
                        Toast.makeText(Photogallery_1617653835_c2716c7859_Content.this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsIntent(photoIndex);
            }
        }
    }

    private void launchSetAsIntent(int photoIndex) {
        if (wallpaperAllowed) {
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                // wallpaperAllowed is true inside this guard, so the exported copy is named
                // "wallpaper" plus the original extension.
                Uri uri = exportToPictures(photoIndex, wallpaperAllowed);
                // The chooser needs a media-store content URI instead of a file URI, so the copy
                // is looked up or inserted with getMediaUri. A failed export skips the chooser
                // entirely.
                Uri contentUri = uri == null ? null : Photogallery_1617653835_c2716c7859_Content.getMediaUri(this, new File(uri.getPath()));
                if (contentUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(contentUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Grants the target app read and write access to the content URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so it opens in a new
                    // task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ne) {

                        // When no app handles ACTION_ATTACH_DATA, WallpaperFallback is shown if
                        // available. Otherwise the asset is written straight to WallpaperManager,
                        // as in applyWallpaper.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperChangePending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperChangePending = false;
                                        Toast.makeText(Photogallery_1617653835_c2716c7859_Content.this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (NullPointerException e3) {
                                // Do nothing.
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkStoragePermission() {
        this.permissionRequest = 2;

        // If storage permission is already granted, the wallpaper is applied at once. Otherwise
        // the request result arrives later in onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the platform asks for a rationale, the permission request is made only after
            // the user presses OK. Cancel ends the flow.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Photogallery_1617653835_c2716c7859_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequest);
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            applyWallpaper(this.pager.getCurrentItem());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated with animation. Other live pages are reached through
                // the adapter's weak references and updated without it. Pages not built yet pick
                // up captionsVisible when getItem creates them.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                refreshItemFragment(currentItem, captionsVisible, true);

                // Update fragments other than the current one
                for (int fragmentIndex = 0; fragmentIndex < pagerAdapter.getCount(); ++fragmentIndex) {
                    Fragment cachedFragment = null;
                    // A missing entry or a cleared reference means that page has no live fragment
                    // and is skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(fragmentIndex);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (fragmentIndex != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                this.checkStoragePermission();
                return true;
            case R.id.share:
                // Shares the page now showing. A null chooser, from a failed copy or sharing being
                // off, starts nothing.
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    this.startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int photoIndex = pager.getCurrentItem();
        // -1 passes the item to the base class without acting on it.
        if (photoIndex == -1) {
            return super.onContextItemSelected(item);
        }

        //
        // Use groupIds in onCreateContextMenu() to enable/disable certain actions
        // Groups: 1-wallpaper, 2-download, 3-share
        //
        switch (item.getGroupId()) {
            case 1: // wallpaper setting
                if (wallpaperAllowed) {
                    checkStoragePermission();
                }
                break;
            // Group 2 has no action but is still reported as handled.
            case 2: // image downloads

                break;
            case 3: // sharing

                if (shareAllowed) {
                    Intent chooser = createShareChooser(photoIndex);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);

        }
        return true;
    }

    private void refreshItemFragment(int itemIndex, boolean captionsVisible, boolean animate) {
        if (itemIndex >= 0 && itemIndex < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already attached at this position if there is
            // one, and only builds a new one otherwise. The override below also records it in
            // fragmentRefs.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, itemIndex);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Registered for every system wallpaper change, but it only reacts while a change started here
     * is pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag makes the toast appear once per request.
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Simple helper method to copy asset photo to given destination.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Open files and create/copy as appropriate
            final int bufferSize = 8 * 1024;
            byte[] buffer = new byte[bufferSize];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }

                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Read and write failures are logged and rethrown so exportToPictures can show its
            // failure toast.
            throw e;
        } finally {
            try {
                // Both streams are closed even after a failure. A failing close is also logged and
                // rethrown.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //
    // Page change listener implementation
    //

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // update current and next fragments during pager scrolling
        this.refreshItemFragment(position, captionsVisible, false);
        // During a drag both the left page and the one to its right are partly visible, so both
        // are refreshed. On the last page position + 1 is out of range and refreshItemFragment
        // ignores it.
        this.refreshItemFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's pendingAction before the newly selected page is refreshed.
        pager.pendingAction = null;

        this.refreshItemFragment(position, captionsVisible, false);
    }

    //
    // PhotoPagerAdapter implementation.
    //
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to the fragment last instantiated there. The references are weak so the
         * map does not keep fragments alive after the adapter releases them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo-files array, read again on each call.
            return getResources().getStringArray(R.array.Photogallery_1617653835_c2716c7859_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map entry. Callers therefore see a null fragment
            // for destroyed pages.
            WeakReference<Fragment> weakRefItem = this.fragmentRefs.get(position);
            if (weakRefItem != null) {
                weakRefItem.clear();
            }
        }

        @Override
        public final Fragment getItem(int position) {
            Resources r = getResources();
            if (r != null) {
                String fileNames[] = r.getStringArray(R.array.Photogallery_1617653835_c2716c7859_photo_files);
                String titles[] = r.getStringArray(R.array.Photogallery_1617653835_c2716c7859_photo_titles);
                String captions[] = r.getStringArray(R.array.Photogallery_1617653835_c2716c7859_photo_captions);

                if (fileNames != null && titles != null && captions != null) {
                    // The titles and captions arrays are indexed by the same position as the files
                    // array, so they need at least as many entries. The current captionsVisible
                    // value and the shared cache go into each new fragment.
                    return PhotoViewerFragment.newInstance(Photogallery_1617653835_c2716c7859_Content.GALLERY_PATH_PREFIX + fileNames[position],
                            titles[position], captions[position], captionsVisible, imageCache);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class may return an existing fragment or a newly built one. Any older
            // reference for this position is cleared and replaced with one to that fragment.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            if (createdFragment != null) {
                WeakReference<Fragment> weakRefItem = this.fragmentRefs.get(position);
                if (weakRefItem != null) {
                    weakRefItem.clear();
                }

                // save the new (empty yet) item preview in the map
                this.fragmentRefs.put(position, new WeakReference<Fragment>(createdFragment));
            }

            return createdFragment;
        }

    }
}
