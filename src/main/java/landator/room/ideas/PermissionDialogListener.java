/*
 * Handles the rationale dialog's buttons for Gallery84323: the positive button requests storage
 * write permission with the activity's pending request code, which onRequestPermissionsResult
 * later matches; any other button does nothing.
 */
package landator.room.ideas;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
	final Gallery84323 activity;
	PermissionDialogListener(Gallery84323 act) {
		activity = act;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			ActivityCompat.requestPermissions(this.activity, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.pendingPermissionCode);
	    	break;
		default:
			break;
	    }
	}
}
