package landator.room.ideas;

import android.os.Build;

/** What the device lets the app do. */
final class Capabilities {

	/** Amazon Fire devices don't let apps change the wallpaper. */
	static boolean isWallpaperRestricted() {
		return "Amazon".equals(Build.MANUFACTURER);
	}
}
