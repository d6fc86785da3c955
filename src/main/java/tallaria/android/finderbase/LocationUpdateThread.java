/*
 * Runs one network check: when the status is not NETOK, it clears the searcher's map bounds and
 * opens the items list. Either way it then posts the activity's refresh task on the map view with
 * a 50 ms delay.
 */
package tallaria.android.finderbase;

import android.content.Context;

final class LocationUpdateThread extends Thread {
	final MainMapActivity activity;
	private final Context context;
    
    LocationUpdateThread(MainMapActivity activity, Context context) {
    	super();
    	this.activity = activity;
    	this.context = context;
    }
    
    @Override
    public final void run() {
    	if (NetworkUtil.checkStatus(this.context) != NetworkStatus.NETOK) {
    		this.activity.itemSearcher.boundsStart = this.activity.itemSearcher.boundsEnd = null;
    		ItemsListView.start(this.activity);
    	}
    	this.activity.mapView.postDelayed(this.activity.refreshTask, 50);
    }
}
