/*
 * Contract for a screen that receives fixes from LocationTracker and supplies the activity used
 * for its dialogs and toasts.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.location.Location;

public interface LocationHost {
	Activity getContext();

	public void onLocationUpdate(Location location);
}
