package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which SDK 35's
 * android-all lacks, so any WallpaperManager call failed with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
