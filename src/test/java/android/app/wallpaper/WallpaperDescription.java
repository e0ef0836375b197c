package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and SDK 35 has no such class, so WallpaperManager can't load in a test
 * without it. Nothing uses it on SDK 35.
 */
public final class WallpaperDescription {
}
