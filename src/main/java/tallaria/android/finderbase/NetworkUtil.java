/*
 * Classifies the network state using the system connectivity service, and gives a yes/no online
 * check based on that result.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports whether the device has a connected network.
 */
public final class NetworkUtil {
	public static NetworkStatus checkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If there is no connectivity service the result is CONN_MISSING, which isOnline counts as
		// offline, the same as NONET.
		if (manager == null) return NetworkStatus.CONN_MISSING;
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return NetworkStatus.NONET;
		return NetworkStatus.NETOK;
	}

	public static boolean isOnline(Context context) {
		return checkStatus(context) == NetworkStatus.NETOK;
	}
}
