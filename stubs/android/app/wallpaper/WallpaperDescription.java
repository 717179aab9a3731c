package android.app.wallpaper;

/**
 * Stand-in for a host class, on the test classpath only. Robolectric 4.18.1's wallpaper shadow
 * names this class, which the SDK 35 android-all jar lacks, so WallpaperManager.getInstance would
 * throw NoClassDefFoundError without it. Nothing reads it: an empty class lets the shadow load.
 */
public final class WallpaperDescription {
}
