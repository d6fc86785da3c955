package tallaria.android.finderbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import tallaria.android.finderbase.data.DataItem;
import tallaria.android.finderbase.data.DataItemQuery;
import tallaria.android.finderbase.data.ItemSet;

import java.util.Arrays;

/**
 * Holds the search state that SearchTask reads and updates. One shared instance is created
 * statically.
 */
public final class ItemSearcher {    
	public static ItemSearcher instance = new ItemSearcher();
	public int requestId;
	public ItemSet items;
	public int maxResults = 100;
    ProgressDialog progressDialog;
    
    public GeoPoint boundsStart;
    public GeoPoint boundsEnd;
    
    SearchListener listener;
    boolean unbounded;
    
    /**
     * Number of requests made since the running search started; zero means idle. Only the 0-to-1
     * step starts a SearchTask.
     */
    int pendingSearches = 0;
    
    public final static void noOp() {
    	//This method does nothing.
    }
    
    public static void showConnectionError(ServiceException e, Context context, Activity activity) {
        if (e.errorType == ErrorType.Connection) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(AppStrings.connectionError);
            builder.setCancelable(false);
            builder.setPositiveButton(AppStrings.ok, new FinishOnClickListener(activity));
            AlertDialog alert = builder.create();
            alert.show();
        }       
    }
	
	/**
	 * The mode is stored before the task starts because SearchTask reads owner.unbounded both for
	 * its query and when it reruns itself.
	 */
	final void startSearch(Context context, boolean unbounded) {
		this.unbounded = unbounded;
    	new SearchTask(this, context).execute();
	}
	
	/**
	 * Checks the last result set first, then falls back to a database lookup by id.
	 */
	public final DataItem findItemById(int id, Context context) {
		if (this.items != null) {
			for (int i = 0; i < this.items.count; i++) {
				if (this.items.items[i].id == id) return this.items.items[i];
			}
		}
		return DataItemQuery.queryById(id, context);
	}
	
	/**
	 * Requires both bounds to be set. The query is unbounded, ranked by distance from the bounds
	 * centre, and only the first five rows are compared against the last known location.
	 */
	public final DataItem findNearestItem(Context context) {
        //load items for visible bounds
        double maxLongitude = this.boundsStart.getLongitudeE6() / 1E6;
        double minLongitude = this.boundsEnd.getLongitudeE6() / 1E6;
        double maxLatitude = this.boundsStart.getLatitudeE6() / 1E6;
        double minLatitude = this.boundsEnd.getLatitudeE6() / 1E6;
    	
    	ItemSet set = DataItemQuery.queryArea(context, maxLongitude, minLongitude, 
    			maxLatitude, minLatitude, true);
    	
    	int itemIndex = 0;
    	double itemDistance = Double.MAX_VALUE;
    	
    	// Stops at five items or at the end of the set, whichever comes first.
    	for (int i = 0; i < 5; i++) {
    		if (i < set.count) {
    			double distance = LocationTracker.distanceToLastLocation(set.items[i].location);
    			if (distance < itemDistance) {
    				itemIndex = i;
    				itemDistance = distance;
    			}
    		} else {
    			break;
    		}
    	}
    	
    	return set.items[itemIndex];                    
	}

	
	public final void resetPending() {
    	this.pendingSearches = 0;		
	}
	
	public final void refreshForId(Context context, int requestId) {
		//Cached items are only reused when unbounded
        if (!this.unbounded) this.items = null;
        
        // If this is the current request and we already have data, just refresh
        if (this.items != null && requestId == this.requestId) {
        	if (this.listener != null) this.listener.onSearchFinished(this);
        
        //If nothing has been requested yet, then start searching
        } else if (this.pendingSearches == 0) {            
            this.requestId = requestId;
            requestSearch(context, true);
        }
	}
	
    public final void requestSearch(Context context, boolean changed) {
    	//If no searches are pending, then go ahead and start the search.
    	//  Otherwise, a request is already running, and when that request completes it will start
    	//  searching for the new request
    	if (this.pendingSearches++ == 0) startSearch(context, changed);
    }
	
	public final void setListener(SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Compares microdegree values rather than object identity, so equal points in new objects
	 * count as unchanged. Assumes boundsEnd is set whenever boundsStart is. Unchanged bounds keep
	 * the old objects.
	 */
	public final boolean setBounds(GeoPoint newStart, GeoPoint newEnd) {
		//Set the bounds if the current bounds are different from the new bounds.
		boolean changed = (this.boundsStart == null ||
			this.boundsStart.getLatitudeE6() != newStart.getLatitudeE6() ||
			this.boundsStart.getLongitudeE6() != newStart.getLongitudeE6() ||
			this.boundsEnd.getLatitudeE6() != newEnd.getLatitudeE6() ||
			this.boundsEnd.getLongitudeE6() != newEnd.getLongitudeE6());
		
		if (changed) {
    		this.boundsStart = newStart;
    		this.boundsEnd = newEnd;
	    }
		
		return changed;
	}

    //Sort by distance from center of visible map, or from current location if there is none.
	public final void sortByDistance() {
		//If there is something to sort
		if (this.items != null && this.items.count != 0) {
			//Find a location to measure distance against
			Location fromLocation;
			if (this.boundsStart != null && this.boundsEnd != null) {
				fromLocation = new Location("gps2");
				double maxLongitude = this.boundsStart.getLongitudeE6() / 1E6;
				double minLongitude = this.boundsEnd.getLongitudeE6() / 1E6;
				double maxLatitude = this.boundsStart.getLatitudeE6() / 1E6;
				double minLatitude = this.boundsEnd.getLatitudeE6() / 1E6;
				
				// The centre is the plain average of the corners, e.g. latitudes 10.0 and 20.0
				// give 15.0.
				double avgLatitude = (minLatitude + maxLatitude)/2;
				double avgLongitude = (minLongitude + maxLongitude)/2;
				
				fromLocation.setLatitude(avgLatitude);
				fromLocation.setLongitude(avgLongitude);		
			} else {
				fromLocation = LocationTracker.getCurrentLocation();
			}
			
			//Sort by the nearest point (return negative, 0 or positive depending on the difference in distance)
			   // Sorts the shared array in place, so anything holding this.items sees the new
			   // order.
			   Arrays.sort(this.items.items, new DistanceComparator(this, fromLocation));
		    }
		}
}
