package tallaria.android.finderbase;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start: opens the launcher activity that the manifest names, lets the splash
 * hand over, opens the activity it starts and prints what the map screen shows. Run it with
 * mvn -B -q test -Dtest=AppStart (the data-items service at -Dfinder.serviceUrl=..., if set).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Starts the launcher activity and returns the intent it starts next (waits up to 5 s). */
	static Intent runSplash() throws InterruptedException {
		String serviceUrl = System.getProperty("finder.serviceUrl");
		if (serviceUrl != null) WebServiceClient.serviceUrl = serviceUrl;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(activityClass(launch), launch).setup();
		return nextStarted(5000);
	}

	static Intent nextStarted(long waitMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMillis;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return next;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the map's refresh loop and its searches run for about the given time. */
	static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> markerTitles(MainMapActivity map) {
		List<String> titles = new ArrayList<String>();
		for (Overlay overlay : map.mapView.getOverlays()) {
			if (overlay instanceof MarkerOverlay) {
				MarkerOverlay markers = (MarkerOverlay) overlay;
				for (int i = 0; i < markers.size(); i++) titles.add(markers.createItem(i).getTitle());
			}
		}
		return titles;
	}

	@Test
	public void start() throws Exception {
		Intent next = runSplash();
		Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		settle(1000);
		System.out.println("Screen: " + screen.getClass().getName());
		if (screen instanceof MainMapActivity) {
			MainMapActivity map = (MainMapActivity) screen;
			// The first search runs on a background thread: wait, up to 10 s, until it has delivered.
			for (long end = System.currentTimeMillis() + 10000; (map.initialLoad || map.itemSearcher.pendingSearches > 0)
					&& System.currentTimeMillis() < end;) settle(100);
			GeoPoint center = map.mapView.getMapCenter();
			System.out.println("Map centre: " + center.getLatitudeE6() / 1e6 + ", " + center.getLongitudeE6() / 1e6
					+ " (zoom " + map.mapView.getZoomLevel() + ")");
			System.out.println("Markers: " + markerTitles(map));
			assertFalse(markerTitles(map).isEmpty());
		}
	}
}
