/*
 * Stand-in for an Android 16 (API 36) class, on the test class path only. Robolectric 4.18.1's
 * shadow of WallpaperManager names it in its methods, and SDK 35, which the tests run on, lacks
 * it: without it WallpaperManager cannot load under Robolectric. Nothing here uses it.
 */
package android.app.wallpaper;

/**
 * Has no members; only its name needs to resolve.
 */
public final class WallpaperDescription
{
}
