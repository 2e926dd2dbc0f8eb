/*
 * Handles package broadcasts. An added package is ignored; a fully removed package sets
 * MainActivity's static refresh flag and dismisses MainActivity's static folder dialog if one is
 * held.
 */
package ilauncher.lw.com.ilauncher7.receivers;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ilauncher.launcher.com.ilauncher7.MainActivity;

public class PackageChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// Nothing is done for an added package

		} else if (action.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
			MainActivity.needsRefresh = true;

			// The dialog field may be null, so dismiss and noOp run only when one exists.
			Dialog folderDialog = MainActivity.folderDialog;
			if(folderDialog != null){
				folderDialog.dismiss();
				MainActivity.noOp();
			}
		}
	}

}
