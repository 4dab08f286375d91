/*
 * Test helpers. waitForImages polls the main looper while any ImageView in a tree still holds a
 * String tag, the mark that PhotoViewerFragment sets and a successful load clears. readAll drains
 * a stream into bytes and closes it.
 */
package com.hd.waterfall.wallpaper.nature;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the start and the tests.
 */
final class ScreenWaits
{
    /**
     * Runs the main looper until no image view waits for BitmapCache (its tag names the file that
     * it waits for), five seconds at the most.
     */
    static void waitForImages(View root) throws InterruptedException
    {
        shadowOf(Looper.getMainLooper()).idle();
        // At most 250 rounds of 20 ms, or 5 seconds. On timeout it returns quietly, so the
        // caller's asserts fail instead.
        for (int i = 0; i < 250 && waiting(root); i++)
        {
            // The sleep gives the decode thread time; idle then runs the callbacks that thread
            // posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean waiting(View view)
    {
        // A null tag, or a tag of another type, does not count as waiting.
        if (view instanceof ImageView && view.getTag() instanceof String)
        {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (waiting(((ViewGroup) view).getChildAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        try (InputStream stream = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
