/*
 * Positive button of the location-enable dialog. It cancels the dialog and opens the system
 * location source settings from the activity of the host currently attached to the shared tracker.
 */
package tallaria.android.finderbase;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
	final LocationTracker tracker;

	OpenLocationSettingsListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		LocationTracker.instance.callback.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
