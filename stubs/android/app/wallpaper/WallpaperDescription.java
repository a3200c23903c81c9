/*
 * Stand-in, empty on purpose: Robolectric 4.18.1's wallpaper shadow names this API 36 class, which
 * SDK 35 lacks, so without it every use of WallpaperManager under Robolectric fails with
 * NoClassDefFoundError. The app itself never uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {}
