/*
 * Keeps decoded asset photos in memory so screens reuse them. get answers a hit at once. On a miss
 * it decodes on AsyncTask's thread pool, then posts back to the main looper, where the result
 * enters the cache and goes to the callback. Callers therefore set their view on a non-null return
 * and otherwise wait for the callback.
 */
package com.hd.waterfall.wallpaper.nature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's one cache of decoded photos, keyed by asset path. A photo that is not cached yet is
 * decoded on a background thread and handed to its ImageLoadCallback on the main thread.
 */
public final class BitmapCache
{
    private static BitmapCache instance;

    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Capped at an eighth of the heap limit and counted in bytes by sizeOf. With a 256 MB limit
     * the cap is 33,554,432 bytes, about four 1080×1920 ARGB_8888 photos of 8,294,400 bytes each.
     * Least recently used entries are evicted first.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
            {
                @Override
                protected int sizeOf(String key, BitmapDrawable value)
                {
                    return value.getBitmap().getByteCount();
                }
            };

    private BitmapCache(Context context)
    {
        resources = context.getResources();
    }

    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context's Resources are kept, so the singleton holds no screen;
            // later calls ignore the context they pass.
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null when it is being loaded for the callback.
     */
    public BitmapDrawable get(final String assetPath, final ImageLoadCallback callback)
    {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null)
        {
            return cached;
        }
        // A second call for the same path before the first decode ends starts another decode, and
        // the later put replaces the earlier entry.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final BitmapDrawable drawable = decode(assetPath);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A failed decode is not cached, so the next get tries again; the callback
                        // still runs, with null.
                        if (drawable != null)
                        {
                            cache.put(assetPath, drawable);
                        }
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath)
    {
        try (InputStream in = resources.getAssets().open(assetPath))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; that null, like a missing
            // asset, reaches the callback.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
