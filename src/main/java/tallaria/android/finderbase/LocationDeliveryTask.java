/*
 * Posted to the UI thread by LocationTracker.onLocationChanged. It hands the shared last location
 * to the host attached at the moment it runs.
 */
package tallaria.android.finderbase;

final class LocationDeliveryTask implements Runnable {
	final LocationTracker tracker;

	LocationDeliveryTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.callback.onLocationUpdate(LocationTracker.lastLocation);
	}
}
