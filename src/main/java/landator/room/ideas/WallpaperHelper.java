package landator.room.ideas;

import android.app.Activity;
import android.content.Intent;

/** How a photo becomes the wallpaper where the "Set as" chooser can't be used. */
final class WallpaperHelper {

	/** Before Gingerbread the asset is streamed to WallpaperManager rather than offered in a chooser. */
	static boolean prefersChooser() {
		return false;
	}

	/** When no app takes "Set as", the screens stream the asset to WallpaperManager themselves. */
	static boolean hasFallback() {
		return false;
	}

	/** Opens the system wallpaper picker. */
	static void runFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
