/*
 * AsyncTask that runs one area query for its ItemSearcher off the UI thread and applies the result
 * back on it. doInBackground converts the owner's E6 bounds to degrees and calls
 * DataItemQuery.queryArea. onPostExecute closes any progress dialog, then either reports an error,
 * or lowers the owner's pending count and starts one more search if requests arrived in the
 * meantime, or else stores the items and notifies the listener.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import tallaria.android.finderbase.data.DataItemQuery;
import tallaria.android.finderbase.data.ItemSet;

@SuppressWarnings("unchecked")
final class SearchTask extends AsyncTask {
	private Context context;
	final ItemSearcher owner;
	
	public SearchTask(ItemSearcher owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
    	LookupResult result = new LookupResult();
    	
    	// boundsStart and boundsEnd must be set before execute; boundsStart gives the maximum and
    	// boundsEnd the minimum of each axis. Example: 47123456 E6 becomes 47.123456 degrees.
    	double maxLongitude = this.owner.boundsStart.getLongitudeE6() / 1E6;
    	double minLongitude = this.owner.boundsEnd.getLongitudeE6() / 1E6;
    	double maxLatitude = this.owner.boundsStart.getLatitudeE6() / 1E6;
    	double minLatitude = this.owner.boundsEnd.getLatitudeE6() / 1E6;
    	
    	result.value = DataItemQuery.queryArea(this.context, maxLongitude, minLongitude, 
    			maxLatitude, minLatitude, this.owner.unbounded);        	                            
		return result;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		LookupResult result = (LookupResult)obj;
		
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.cancel();
            this.owner.progressDialog = null;
        }
        
        if (result.detail != null) {                          
        	// On error, all pending requests are dropped and cached items cleared, and the
        	// listener is cast to Activity, so here it must be one.
        	this.owner.pendingSearches = 0;
        	this.owner.items = null;
        	ItemSearcher.showConnectionError(result.detail, this.owner.listener.getContext(), (Activity)this.owner.listener);                          
        } else {
        	this.owner.pendingSearches--;
        	
        	//If more requests came in while this was executing, then discard all but one so that we will search again from the most updated coordinates.
        	if (this.owner.pendingSearches > 1) this.owner.pendingSearches = 1;
        	
        	// Example: three requests arrive during this run, so the count is 4; it drops to 3, is
        	// capped at 1 and one new search starts, and that search ends at 0 and delivers its
        	// items.
        	if (this.owner.pendingSearches > 0) {
        		this.owner.startSearch(this.context, this.owner.unbounded);                            	
        	} else {      		
        		this.owner.items = (ItemSet)result.value;
        		if (this.owner.listener != null) this.owner.listener.onSearchFinished(this.owner);
        	}
        }
	}	
}
