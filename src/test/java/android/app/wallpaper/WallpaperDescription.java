package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in a method it keeps for that SDK;
 * android-all 15 lacks it, so WallpaperManager could not load at all on SDK 35 without this empty
 * placeholder.
 */
public final class WallpaperDescription {
}
