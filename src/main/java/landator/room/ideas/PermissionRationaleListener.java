package landator.room.ideas;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/** Help interpret the result of the rationale dialog  */
final class PermissionRationaleListener
	implements DialogInterface.OnClickListener {

	/** reference to the parent activity */
	final Gallery84319 activity;

	/**
	 * Constructor
	 *
	 * @param activity the parent activity
	 */
	PermissionRationaleListener(Gallery84319 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the positive button asks for the permission; any other button leaves the wallpaper
		// request unfinished.
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Uses the code stored before the dialog was shown so the result reaches the matching
			// case.
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					activity.permissionRequestCode);
			break;
		}
	}
}
