/*
 * Shows a grid of photo thumbnails drawn from string-array resources of asset file names, and lets
 * the user open a photo, set it as wallpaper, or share it from a long-press context menu. onCreate
 * sizes square grid cells from the display and builds PhotoIndexAdapter, whose view holders report
 * taps back through onPhotoClicked. Context-menu picks arrive in onContextItemSelected, keyed by
 * group id (1 wallpaper, 3 share) and item id (adapter position). The wallpaper path may first ask
 * for storage write permission, parking the position in pendingPosition until
 * onRequestPermissionsResult. wallpaperPending is shared with WallpaperChangedReceiver so a
 * success toast follows a wallpaper change this activity started.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so the adapter's view holders can call straight back into
 * onPhotoClicked with the tapped position.
 */
public class Photogallery_1617653835_c2716c7859 extends AndromoActivity
        implements ItemClickListener
{
    /**
     * Binds one thumbnail per entry of the index file array; every cell is a square whose side is
     * the size passed to the constructor, and taps go to the listener given there.
     */
    public static final class PhotoIndexAdapter
            extends RecyclerView.Adapter
    {
        /**
         * Holds one grid cell, forwarding plain taps to the listener and building the long-press
         * menu from the activity's static canSetWallpaper and canShare flags.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener clickListener;

            /**
             * Stays null when the inflated layout has no R.id.thumbnail view; onBindViewHolder
             * checks for that before loading an image.
             */
            ImageView thumbnail = null;

            public PhotoViewHolder(final View itemView, int itemSize, final ItemClickListener listener)
            {
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);
                // The context-menu listener is registered only when at least one of the two menu
                // actions is allowed, so a long press never opens a menu with no entries.
                if (canSetWallpaper || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces a square cell, e.g. 360 by 360 pixels when a 1080-pixel-wide screen
                    // is split into three columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize,itemSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a holder
                    // being removed; that value is passed on unchanged.
                    clickListener.onPhotoClicked(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // The item id carries the adapter position and the group id the action;
                // onContextItemSelected decodes both, so group ids 1 and 3 must match the cases
                // there.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Obtained through BitmapCache.getInstance with the adapter's context and used for every
         * thumbnail lookup in onBindViewHolder.
         */
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;

        private int itemSize;

        private ItemClickListener clickListener;

        Resources resources;
        String[] photoFiles;

        public PhotoIndexAdapter(Context context, int size, final ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);

            resources = context.getResources();
            // photoFilesResId is declared below, but its field initializer runs before this
            // constructor body, so it already holds the index array id here.
            photoFiles = resources.getStringArray(photoFilesResId);

            itemSize = size;
            clickListener = listener;
        }

        /**
         * Thumbnails come from this index array while getPhotoPath reads the full photo array at
         * the same position, so both arrays must list the photos in the same order.
         */
        int photoFilesResId = R.array.Photogallery_1617653835_c2716c7859_photo_index_files;

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            final PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null)
            {
                // Asset paths are relative to the app's assets folder, e.g. an entry "a.jpg"
                // becomes "Photogallery_1617653835_c2716c7859/gallery_0/a.jpg".
                final String fileName = "Photogallery_1617653835_c2716c7859/gallery_0/" + photoFiles[i];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, fileName);
                // The tag records which file this view is waiting for; it is cleared again when
                // the cache answers at once with a drawable.
                holder.thumbnail.setTag(fileName);
                // A null result means the image is not ready yet; the callback was handed the view
                // and file name for that case.
                BitmapDrawable drawable = imageCache.get(fileName, callback);
                if (drawable != null)
                {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // the second parameter viewType is ignored because all
            // grid items use the same layout

            // create a new view for each data set entry
            final View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            // create an instance of our own view holder class
            return new PhotoViewHolder(itemView, itemSize, clickListener);
        }
    }

    /**
     * Evaluated once when the class loads; the static view holder reads this and canShare directly
     * to decide which menu entries exist.
     */
    private static boolean canSetWallpaper = !PremiumChecker.isRestricted();
    private static boolean canShare = true;

    /**
     * One checker instance is shared by all instances of this activity; isLicensed delegates to
     * it.
     */
    private static LicenseChecker checker = new LicenseChecker();
    /**
     * -1 means not read yet; onCreate fills it from SettingsReader.
     */
    int index = -1;
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or when
     * WallpaperChangedReceiver reports the change.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * itemWidth and spanCount are derived from the display in onCreate; layoutMode 1 selects the
     * grid layout manager, 0 a linear list.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    private int layoutMode = 1;

    PhotoIndexAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    int permissionRequestCode;
    /**
     * Position waiting for a storage permission answer; onRequestPermissionsResult reads it once
     * the user responds.
     */
    private int pendingPosition;

    // save photo to the device's public Pictures folder and return a *file* URI to it
    private Uri saveImageToPictures(int position, boolean wallpaper)
    {
        String fileName;
        File destFile = null;
        // An empty path means no photo entry at this position, and the method then returns null
        // without writing anything.
        String photoPath = getPhotoPath(position);
        if (photoPath != "")
        {
            Uri uri  = Uri.parse(photoPath);
            if (uri != null) {
                String extension;
                String baseName;
                // The last path segment is the asset's file name, e.g. "a.jpg"; the extension
                // keeps its dot, giving ".jpg".
                fileName = uri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies use the base name "wallpaper" plus the photo's extension, so
                // repeated saves become wallpaper.jpg, wallpaper1.jpg and so on via uniqueFileUri;
                // other copies use the asset's own name as the base.
                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = fileName;
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                // the public Pictures directory is only available from API 8 on
                File destPath;
                // Both branches end in an app-named subfolder of the shared Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Waterfall Wallpaper");
                } else {
                    destPath = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Waterfall Wallpaper");
                }
                // mkdirs creates any missing parent folders as well, so the copy below has a
                // directory to write into.
                if (!destPath.exists()) {
                    destPath.mkdirs();
                }
                final String dir = destPath.getAbsolutePath();
                if (dir != null) {
                    fileName = uniqueFileUri(dir, baseName, extension);
                } else {
                    fileName = null;
                }
                if (fileName != null) {
                    uri = Uri.parse(fileName);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd needs the asset to be stored uncompressed; otherwise
                        // it throws an IOException, which ends in the toast and null result below.
                        final AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
                        copyAsset(assetFd, destFile);
                        // The media-scanner broadcast asks the system to index the new file so it
                        // shows in galleries; getMediaUri later looks the same path up in
                        // MediaStore.
                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return null;
                    }
                }

                // Returns the file URI of the copy, or null when no destination file could be
                // named.
                return uri;
            }
        }
        return null;
    }
    /**
     * Turns a file on external storage into a MediaStore content URI: it queries the images table
     * for a row whose DATA column equals the absolute path and returns that row's URI, inserts a
     * new row when the file exists but is not indexed yet, and returns null when the file is
     * missing. The cursor is closed in finally on every path.
     */
    private static Uri getMediaUri(Context context, File destFile) {
        String filePath = destFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (destFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a file URI for a file name in the given directory that is not
     * taken yet. If baseName + extension already exists, a number is appended
     * to baseName until the name is unique.
     *
     **/
    private static String uniqueFileUri(String dir, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        int fileNumber = 0;
        while (file.exists())
        {
            fileNumber++;
            fileName = baseName + fileNumber + extension;
            file = new File(dir, fileName);
        }
        return "file://"+dir+File.separator + fileName;
    }

    /**
     * Copies an asset to a file, then closes both streams.
     *
     */
    private static void copyAsset(AssetFileDescriptor in, File out) throws IOException {
        InputStream istr = null;
        OutputStream ostr = null;
        try {
            // Copies in 8 KB chunks; read returns -1 at the end of the asset, which ends the loop.
            byte[] buffer = new byte[8192];
            int bytesRead;

            // createInputStream reads only this asset's range of the descriptor, so the copy holds
            // just the one image.
            istr = new BufferedInputStream(in.createInputStream());
            ostr = new BufferedOutputStream(new FileOutputStream(out));
            while (true) {
                bytesRead = istr.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                ostr.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (istr != null) {
                    istr.close();
                }
                if (ostr != null) {
                    // Closing the buffered output stream flushes its last partial buffer to the
                    // file; without it the copy could end short.
                    ostr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path for a grid position, or an empty string when that array entry is
     * empty. position must lie within the array, or the lookup throws; onContextItemSelected
     * filters out NO_POSITION first.
     */
    private String getPhotoPath(int position)
    {
        String photoPath = "";

        String photoFiles[] = getResources().getStringArray(R.array.Photogallery_1617653835_c2716c7859_photo_files);
        if (photoFiles[position] != "")
        {
            photoPath = "Photogallery_1617653835_c2716c7859/gallery_0/" + photoFiles[position];
        }

        return photoPath;
    }

    private void setWallpaper(int position)
    {

        // Without wallpaper rights the request is dropped silently; openSetAsChooser repeats the
        // same check.
        if (!canSetWallpaper)
        {
            return;
        }

        // Above API 8, or when WallpaperFallback reports support for "set as", the photo goes
        // through the system chooser; otherwise the asset is streamed straight into
        // WallpaperManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO || WallpaperFallback.isSetAsSupported())
        {
            openSetAsChooser(position);
        }
        else
        {
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                InputStream is;
                try
                {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast it triggers
                    // finds the flag and shows the success toast.
                    wallpaperPending = true;
                    is = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(is);
                    } finally {
                        is.close();
                    }
                }
                catch (IOException e)
                {
                    // On a failed open or stream the flag is cleared so an unrelated later
                    // wallpaper change does not show a success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo to public storage, turns the copy into a MediaStore content URI and offers
     * it to any app that handles ACTION_ATTACH_DATA, such as a wallpaper or contact picker.
     */
    private void openSetAsChooser(int position)
    {

        if (!canSetWallpaper)
        {
            return;
        }

        String photoPath = getPhotoPath(position);
        if (photoPath != "")
        {
            // canSetWallpaper is true past the check above, so the copy is always named as a
            // wallpaper file.
            Uri uri = saveImageToPictures(position, canSetWallpaper);
            Intent actionAttachData = new Intent(Intent.ACTION_ATTACH_DATA);
            // If either the copy or the MediaStore lookup fails, data is null and no chooser is
            // launched.
            Uri data = uri == null ? null : getMediaUri(this, new File(uri.getPath()));
            if (data != null) {
                actionAttachData.setDataAndType(data, "image/*");

                actionAttachData.putExtra("mimeType", "image/*");
                // The grant flags let whichever app the user picks read the content URI it
                // receives.
                actionAttachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(actionAttachData, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperFallback.isAvailable()) {
                        WallpaperFallback.show(this);
                    } else {
                        try {
                            if (photoPath != "") {
                                InputStream is;
                                try {
                                    wallpaperPending = true;
                                    is = getResources().getAssets().open(photoPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClicked(int position)
    {
        Class contentClass;
        try {
            // The content activity is looked up by name at runtime; if the class cannot be found
            // the tap does nothing.
            contentClass = Class.forName("com.hd.waterfall.wallpaper.nature.Photogallery_1617653835_c2716c7859_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP removes activities above an existing instance of the content activity, and
            // "index_position" tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.open(this, intent);
        } catch (ClassNotFoundException ex) {

        }
    }

    @Override
    protected final boolean shouldShowAdBanner()
    {
        return false;
    }

    @Override
    public final String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName()
    {
        return "Photo Index";
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.Photogallery_1617653835_c2716c7859_activity_title);
    }

    @Override
    protected final boolean isLicensed()
    {
        // Delegates to the shared static checker with the fixed argument "none".
        return checker.check(this, "none");
    }

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();
        // Ads are placed into the contentAdLayout view after the base class has run its own
        // loading.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position stored by onCreateContextMenu; NO_POSITION means the
        // holder was detached, so the base class handles the item.
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId())
        {
            case 1:
            {
                if (canSetWallpaper)
                {
                    // Request code and position are stored first because the permission answer
                    // arrives later in onRequestPermissionsResult, which needs both to resume.
                    permissionRequestCode = 2;
                    pendingPosition = index;
                    // make sure we have WRITE_EXTERNAL_STORAGE permission
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale should be shown, only the dialog's OK button requests
                        // the permission; Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Photogallery_1617653835_c2716c7859.this,
                                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            String message = getString(R.string.file_save_permission_request);
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);
                            builder.create().show();
                        } else {
                            // The literal 2 matches permissionRequestCode and the case in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                        }
                    } else {
                        // write permission granted
                        setWallpaper(index);
                    }
                }
                return true; // we handled this case
            }
            case 2:
            {
                // unused
                return true; // we handled this case
            }
            case 3:
            {
                if (canShare)
                {
                    /* Create share intent and start chooser */
                    Intent intent = null;
                    if (canShare)
                    {
                        // Unlike the wallpaper branch, no storage copy or permission check is
                        // made; the photo is offered as a content URI built from its asset path,
                        // always typed image/jpeg.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(index);
                        if (photoPath != "")
                        {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.hd.waterfall.wallpaper.nature.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // intent stays null when the position has no photo path, and then nothing is
                    // started.
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                return true; // we handled this case
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper changes so WallpaperChangedReceiver can confirm a wallpaper set by
        // this activity.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        if (index == -1)
        {
            index = SettingsReader.readIndex(this);
        }

        setActivityTitle(R.string.Photogallery_1617653835_c2716c7859_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells are about a third of the shorter screen side, then the column count is rounded
            // up and the width spread evenly. Example 1080x1920: min(360, 640) = 360, 1080 / 360 =
            // 3 with no remainder, width 360. Example 1000x1800: min(333, 600) = 333, 1000 / 333 =
            // 3, but 3 < 3.003 so 4 columns and width 1000 / 4 = 250.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            if ((double) spanCount < (double) display.getWidth() / (double) itemWidth) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;

            // improves performance
            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the layout mode
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoIndexAdapter(this, itemWidth, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // Requests ads for the contentAdLayout view once the grid is set up.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering matches the registration in onCreate, so the receiver is not left
        // registered after the activity is gone.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode)
        {
            // Code 2 is used by both permission requests in onContextItemSelected; on a grant the
            // stored pendingPosition is set as wallpaper, and a denial does nothing.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Inner, non-static receiver, so it reads and clears the activity's own wallpaperPending flag.
     */
    final class WallpaperChangedReceiver
            extends BroadcastReceiver
    {
        private WallpaperChangedReceiver()
        {
        }


        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The toast appears once per pending request, then the flag is cleared so later
            // wallpaper changes made elsewhere stay silent.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
