/*
 * Keeps one process-wide tracker that listens to the GPS and network providers and holds the best
 * recent fix in a static field. New fixes go to whichever LocationHost is attached. attach creates
 * the instance on first use, which registers for updates, and then swaps the host; hosts leave
 * with clearCallback. getLocation answers from the cached fix while it is under two minutes old,
 * otherwise it refreshes from the providers' last known fixes. Dialogs asking to enable location
 * appear through showEnableDialog until the user declines.
 */
package tallaria.android.finderbase;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.util.Locale;

public final class LocationTracker implements LocationListener {
	/**
	 * Best fix seen so far, shared by all callers and written by getLocation and
	 * onLocationChanged. It is null before any fix.
	 */
	public static Location lastLocation;
	static LocationTracker instance;

	LocationManager locationManager;
	LocationHost callback;
	/**
	 * Set when the user declines the enable dialog. Cleared when a provider is enabled, when
	 * getLocation finds a provider on, or by enableDialogs.
	 */
	boolean dialogSuppressed;
	/**
	 * Public so a waiting screen can schedule the fallback that reports "no location" and prompts
	 * the user.
	 */
	public Runnable timeoutTask = new LocationFallbackTask(this);

	private LocationTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Registers only with providers that are on at this moment; a provider enabled later needs
		// another startUpdates call.
		startUpdates();
	}

	public static double distanceToLastLocation(GeoPoint geoPt) {
		// -1 means there is no tracker or no fresh fix; formatDistance tests for exactly this
		// value.
		double dist = -1;
		if (instance != null) {
			Location location = instance.getLocation(true);
			if (null != location) {
				dist = distanceFromLocation(geoPt, location);
			}
		}
		return dist;
	}

	public static double distanceFromLocation(GeoPoint geoPt, Location location) {
		Location poiLocation = new Location(LocationManager.GPS_PROVIDER);
		// GeoPoint stores microdegrees, so dividing by 1e6 gives degrees; the provider name only
		// satisfies the Location constructor.
		poiLocation.setLatitude(geoPt.getLatitudeE6() / 1e6);
		poiLocation.setLongitude(geoPt.getLongitudeE6() / 1e6);
		return (location.distanceTo(poiLocation));
	}

	public static GeoPoint toGeoPoint(Location location) {
		// A null fix passes through as null, so callers can forward an absent position.
		if (null == location) return null;
		else return new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
	}

	/**
	 * The first call creates the tracker with the host's activity as context. Later calls only
	 * replace the host, so the most recently attached host receives updates.
	 */
	public static LocationTracker attach(LocationHost callback) {
		if (instance == null) {
			Context context = callback.getContext();
			instance = new LocationTracker(context);
		}
		instance.setCallback(callback);
		return instance;
	}

	public static String formatDistance(GeoPoint geoPt, Context context) {
		DecimalFormat df = new DecimalFormat("0.000");
		double distance = LocationTracker.distanceToLastLocation(geoPt);
		String result;
		// Example: a distance of 2500 m gives "1.553 mi" under the US rule (2500 / 1000 ×
		// 0.621371192) and "2.500 km" otherwise. The language test compares the whole locale
		// string, so a bare "en" locale matches but "en_GB" does not.
		if (distance == -1) {
			result = context.getResources().getString(AppStrings.P);
		} else {
			double toMiles = 1.0;
			String unitLabel = " km";
			String country = Locale.getDefault().getCountry();
			String language = Locale.getDefault().toString();
			if ("US".equals(country) || "en".equals(language)) {
				unitLabel = " mi";
				toMiles = 0.621371192;
			}
			distance = distance / 1000.0 * toMiles;
			result = df.format(distance) + unitLabel;
		}
		return result;
	}

	void showEnableDialog(Context context, int msgId) {
		// Does nothing while suppressed. The positive button opens location settings; the negative
		// button sets suppression.
		if (!dialogSuppressed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msgId).setCancelable(true).setPositiveButton(AppStrings.k, new OpenLocationSettingsListener(this))
				.setNegativeButton(AppStrings.f, new DisableLocationPromptListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Decides whether location should replace currentBestLocation. With no current best, any
	 * candidate wins, even null. A fix more than two minutes newer always wins, and one more than
	 * two minutes older always loses. Within that window, lower accuracy values are better.
	 * Example: a 30 m fix 30 s newer than a 10 m fix from the same provider wins through the last
	 * rule, since it is only 20 m worse; from a different provider it loses.
	 */
	private static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation != null) {
			if (location == null) return false;

			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > 1000 * 60 * 2;
			boolean isSignificantlyOlder = timeDelta < -1000 * 60 * 2;
			boolean isNewer = timeDelta > 0;
			if (isSignificantlyNewer) return true;
			else if (isSignificantlyOlder) return false;

			// The cast truncates toward zero, so 10.4 m against 10.0 m gives 0 and counts as
			// neither more nor less accurate.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			String provider = location.getProvider();
			String currentBestProvider = currentBestLocation.getProvider();
			// Null-safe provider comparison: two null providers count as the same.
			boolean isFromSameProvider = provider == null ? currentBestProvider == null : provider.equals(currentBestProvider);
			boolean isBetter =
				isMoreAccurate ||
					isNewer && !isLessAccurate ||
					isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
			return isBetter;
		}
		return true;
	}

	private static boolean isStale(Location location) {
		// A null fix is stale, and a fix exactly two minutes old is already stale.
		return null == location || System.currentTimeMillis() - location.getTime() >= 1000 * 60 * 2;
	}

	public static Location getCurrentLocation() {
		return (instance == null) ? null : instance.getLocation(true);
	}

	/**
	 * quiet suppresses the enable dialog when both providers are off. The result is null if both
	 * providers are off or if no fix younger than two minutes exists.
	 */
	public final Location getLocation(boolean quiet) {
		Location result = null;
		boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnable && !networkEnable) {
			if (!quiet && null != callback) {
				showEnableDialog(callback.getContext(), AppStrings.c);
			}
		} else {
			// Any enabled provider re-arms the enable dialog.
			dialogSuppressed = false;
			if (null != lastLocation && !isStale(lastLocation)) {
				result = lastLocation;
			} else {
				// Each provider's last known fix is offered in turn, so the network fix is
				// compared against a cache the GPS step may just have updated.
				Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (isBetterLocation(locationGPS, lastLocation)) {
					lastLocation = locationGPS;
				}
				Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (isBetterLocation(locationNet, lastLocation)) {
					lastLocation = locationNet;
				}
				// The cache keeps the refreshed fix even when it is too old to return, in which
				// case null comes back.
				if (!isStale(lastLocation)) {
					result = lastLocation;
				}
			}
		}
		return result;
	}

	public final boolean isGpsEnabled() {
		return locationManager == null ? false : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Ignores the cache and the age limit. If the GPS fix is null, isBetterLocation returns true
	 * and the network fix is returned, which may itself be null.
	 */
	public final Location getBestLastKnownLocation() {
		Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (isBetterLocation(network, gps)) return network;
		else return gps;
	}

	public final void setCallback(LocationHost callback) {
		this.callback = callback;
	}

	public final void clearCallback(LocationHost sender) {
		// Only the current host can detach, so an older host leaving after a newer one attached
		// does not cut off the newer one.
		if (callback == sender) {
			callback = null;
		}
	}

	public final GeoPoint getCurrentGeoPoint() {
		// Not quiet, so the enable dialog may appear when both providers are off.
		Location location = getLocation(false);
		GeoPoint result;
		if (location == null) result = null;
		else result = toGeoPoint(location);

		return result;
	}

	public final void showWaitingToast() {
		boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (networkEnable || gpsEnable) {
			// Needs an attached host, since the toast uses its activity.
			Toast.makeText(callback.getContext(), AppStrings.Q, Toast.LENGTH_LONG).show();
		}
	}

	public final void enableDialogs() {
		dialogSuppressed = false;
	}

	public final Location fetchLocation() {
		return getLocation(false);
	}

	public final void stopUpdates() {
		locationManager.removeUpdates(this);
	}

	public final void startUpdates() {
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsEnabled) {
			// A 15-second minimum interval with zero minimum distance, so updates are paced by
			// time alone.
			int period = 15000, minDistance = 0;
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, period, minDistance, this);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			int period = 15000, minDistance = 0;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, period, minDistance, this);
			// The toast appears only when network is the sole enabled provider and no fix exists
			// yet.
			if (null != callback && !gpsEnabled && null == lastLocation) {
				Toast.makeText(callback.getContext(), AppStrings.o, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void onLocationChanged(Location location) {
		// A fix arriving with no host attached is dropped and not cached. Delivery goes through
		// runOnUiThread, and the task reads the static lastLocation when it runs.
		if (null != location && isBetterLocation(location, lastLocation) && lastLocation != location && null != callback) {
			lastLocation = location;
			callback.getContext().runOnUiThread(new LocationDeliveryTask(this));
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
		// Enabling any provider re-arms the enable dialog.
		dialogSuppressed = false;
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
