package tallaria.android.finderbase;

/**
 * Polling loop reposted every 50 ms on the map view until activity.paused becomes true.
 */
final class MapRefreshTask implements Runnable {
	final MainMapActivity activity;
	
    MapRefreshTask(MainMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {        
    	if (this.activity.followingLocation) {
			// A pending suppression is consumed by skipping one refresh.
			if (this.activity.suppressAutoCenter) {
				MainMapActivity.clearSuppression(this.activity);
			} else if ((!this.activity.isWithinBounds() || this.activity.initialLoad)
					&& (this.activity.lastTouchTime != this.activity.lastSeenTime || this.activity.initialLoad)) {
				//Refresh when out of bounds or on the initial load, and only if something changed since the last refresh
	            MainMapActivity.updateOverlay(this.activity);
	            MainMapActivity.hideBalloon(this.activity);
	            // Recording the time blocks further refreshes until the next touch.
	            this.activity.lastSeenTime = this.activity.lastTouchTime;
	            // Passes false, so the rerun searches within the bounds.
	            this.activity.itemSearcher.requestSearch(this.activity, false);
	            this.activity.initialLoad = false;
			}
    	}
    	if (!this.activity.paused) this.activity.mapView.postDelayed(this, 50);
    }
}
