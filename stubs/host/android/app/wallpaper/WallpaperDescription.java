/* Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which android-all 15 lacks but
   Robolectric 4.18's ShadowWallpaperManager names in its fields and methods: without this class the
   shadow cannot load and any use of WallpaperManager in a test fails. Never used by the app. */
package android.app.wallpaper;

public final class WallpaperDescription {
}
