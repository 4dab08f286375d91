package com.hd.waterfall.wallpaper.nature;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands out content URIs for the app's own files through the support library's FileProvider,
 * declared in the manifest with the paths of res/xml/file_paths.xml.
 */
public final class FileProviderWrapper
{
    public static Uri getUriForFile(Context context, String authority, File file)
    {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
