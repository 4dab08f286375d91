/*
 * Resolves the launcher activity from the manifest, builds it to resumed and waits for its images.
 * It then prints the title and the visible view tree and writes the drawn decor view to a PNG.
 * Waiting comes before printing and drawing, so ImageViews report their images rather than "(no
 * image)".
 */
package com.hd.waterfall.wallpaper.nature;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does, under Robolectric: the MAIN/LAUNCHER activity of the
 * manifest, run to the resumed state. Prints the screen's title and what it shows, and writes a
 * picture of it to target/screen.png. Not a test: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // setPackage limits resolution to this app's own manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The class is loaded by name; asSubclass throws ClassCastException if it is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        ScreenWaits.waitForImages(root);

        System.out.println("Started " + screen.getName());
        System.out.println("Title: " + activity.getTitle());
        print(root, "  ");

        // Sized from the laid-out root; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Relative to the working directory; a missing target directory makes FileOutputStream
        // throw FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent)
    {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        String line = view.getClass().getSimpleName();
        // Only positive ids are looked up by entry name.
        if (view.getId() != View.NO_ID && view.getId() > 0)
        {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView)
        {
            // The size is the view's laid-out size in pixels, not the drawable's own size.
            line += ((ImageView) view).getDrawable() != null ? " (image " + view.getWidth() + "x" + view.getHeight() + ")" : " (no image)";
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
