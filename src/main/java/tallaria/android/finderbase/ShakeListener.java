/*
 * Receiver of shake events from ShakeDetector; its context is used to create the detector on first
 * use.
 */
package tallaria.android.finderbase;

import android.content.Context;

public interface ShakeListener {
	public void onShake();

	public Context getContext();
}
