/*
 * Timeout action for a location wait. It reports a null location to the attached host. If network
 * location is on, it shows a toast; otherwise it asks the user to enable location through the
 * tracker's dialog.
 */
package tallaria.android.finderbase;

import android.location.LocationManager;
import android.widget.Toast;

final class LocationFallbackTask implements Runnable {
	final LocationTracker tracker;

	LocationFallbackTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		// The host is read from the shared tracker instance when the task runs. If no host is
		// attached, nothing happens.
		LocationHost callback = LocationTracker.instance.callback;
		if (null != callback) {
			callback.onLocationUpdate(null);
			if (tracker.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Toast.makeText(callback.getContext(), AppStrings.u, Toast.LENGTH_LONG).show();
			} else {
				tracker.showEnableDialog(callback.getContext(), AppStrings.t);
			}
		}
	}
}
