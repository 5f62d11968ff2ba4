/*
 * Stand-in for a class of Android SDK 36 that Robolectric 4.18.1's ShadowWallpaperManager names
 * while running on SDK 35, whose android-all jar lacks it; without it WallpaperManager can't load.
 */
package android.app.wallpaper;

/**
 * Needs no members; only the class name has to resolve.
 */
public final class WallpaperDescription {
}
