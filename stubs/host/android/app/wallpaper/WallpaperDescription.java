// Part of the host, not the app: Robolectric 4.18.1's ShadowWallpaperManager names this class of
// Android 16 (API 36) in its methods, and the SDK 35 android-all jar lacks it, so WallpaperManager
// cannot load under Robolectric without it. Nothing calls it; it only needs to exist.
package android.app.wallpaper;

public final class WallpaperDescription {
}
