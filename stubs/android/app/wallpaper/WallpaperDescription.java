package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that Robolectric's WallpaperManager shadow names even on
 * Android 15, whose android-all lacks it: without it WallpaperManager can't load under Robolectric.
 */
public final class WallpaperDescription {
}
