/*
 * Receives ItemSearcher results and supplies a Context for error dialogs.
 */
package tallaria.android.finderbase;

import android.content.Context;

public interface SearchListener {
	public Context getContext();	
	public void onSearchFinished(ItemSearcher sender);
}
