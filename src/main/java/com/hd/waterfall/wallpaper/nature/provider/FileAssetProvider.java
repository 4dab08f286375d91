/*
 * Maps a content URI's path straight to an asset path and opens it through openFd. Only reads are
 * served: query, insert, delete and update change nothing and return null or 0.
 */
package com.hd.waterfall.wallpaper.nature.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's bundled assets to other apps: content://&lt;authority&gt;/&lt;asset path&gt;.
 * The assets are stored uncompressed, so each opens as a file descriptor.
 */
public class FileAssetProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        String path = uri.getPath();
        if (path == null || path.length() < 2)
        {
            throw new FileNotFoundException("No asset named in " + uri);
        }
        try
        {
            // substring(1) drops the leading slash, so the path "/dir/a.jpg" opens the asset
            // "dir/a.jpg"; mode is not checked.
            return getContext().getAssets().openFd(path.substring(1));
        }
        catch (IOException e)
        {
            // openFd fails on a missing asset and on one stored compressed; both reach the caller
            // as FileNotFoundException, which openInputStream passes on.
            throw new FileNotFoundException("No asset " + path.substring(1));
        }
    }

    @Override
    public String getType(Uri uri)
    {
        // Guessed from the file extension: ".jpg" gives "image/jpeg", and an unknown extension
        // gives null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
