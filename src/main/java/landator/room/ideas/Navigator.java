/*
 * Starts the screen that the intent names, from the given activity.
 */
package landator.room.ideas;

import android.app.Activity;
import android.content.Intent;

/** Moves between the screens. */
final class Navigator {

	static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
