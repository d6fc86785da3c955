/*
 * Handles the negative button of the location-enable dialog. It sets the tracker's
 * dialogSuppressed flag, which keeps showEnableDialog silent until a provider is enabled or
 * dialogs are re-armed, then cancels the dialog.
 */
package tallaria.android.finderbase;

import android.content.DialogInterface;

final class DisableLocationPromptListener implements DialogInterface.OnClickListener {
	final LocationTracker tracker;

	DisableLocationPromptListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		tracker.dialogSuppressed = true;
		dialog.cancel();
	}
}
