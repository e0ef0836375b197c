package landator.room.ideas;

import android.content.Context;
import android.preference.PreferenceManager;

/** The layout settings stored in the default preferences. */
final class LayoutPrefs {

	/** The stored theme id, or the app's theme when none is stored. */
	static int getThemeId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("theme_id", context.getApplicationInfo().theme);
	}
}
