/*
 * Drives the map screen, BankMapActivity, through AppTestBase, which supplies fresh singletons, a
 * GPS fix on request, an accelerometer, touches and shakes. The tests check the markers per
 * overlay and the marker balloons, centring on the fix, the location wait, timeout and settings
 * dialogs, and the nearest-item and shake shortcuts. They also cover the menus and buttons, the
 * launch counters in the preferences, the offline fallback to the list, and that location updates
 * run only while a screen is resumed. Each test opens its own map, so state comes only from
 * resetApp and the test's own setup.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tallaria.android.cibclocations.BankMapActivity;
import tallaria.android.cibclocations.R;

public class MapTest extends AppTestBase {

	/**
	 * Collects the titles of one overlay by its index and asserts they are a subset of all marker
	 * titles. A cast failure here means that index no longer holds a MarkerOverlay.
	 */
	static List<String> titles(MainMapActivity map, int overlay) {
		List<String> all = AppStart.markerTitles(map);
		MarkerOverlay markers = (MarkerOverlay) map.mapView.getOverlays().get(overlay);
		List<String> titles = new java.util.ArrayList<String>();
		for (int i = 0; i < markers.size(); i++) titles.add(markers.createItem(i).getTitle());
		assertTrue(all.containsAll(titles));
		return titles;
	}

	/**
	 * Relies on the balloon being the map view's first child.
	 */
	static BaloonLayout balloon(MainMapActivity map) {
		return (BaloonLayout) map.mapView.getChildAt(0);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Overlay 0 is the own-location overlay, followed by three marker overlays whose contents
	 * differ by type. After a drag, the set of titles equals the list in size, so no item appears
	 * twice across overlays.
	 */
	@Test
	public void showsTheVisibleLocationsOncePerTypeOverlay() throws Exception {
		MainMapActivity map = openMap().get();
		assertTrue(map.mapView.getOverlays().get(0) instanceof LocationOverlay);
		assertEquals(List.of("Queen Street ATM", "University Avenue ATM"), titles(map, 1));
		assertTrue(titles(map, 2).containsAll(List.of("King and Bay Branch", "Dundas Square Branch")));
		assertEquals(List.of("City Hall Branch and ATM"), titles(map, 3));
		dragMap(map, 20);
		List<String> all = AppStart.markerTitles(map);
		assertEquals(new HashSet<String>(all).size(), all.size());
	}

	@Test
	public void anEmptyAreaShowsTheHint() throws Exception {
		// The intent's data carries northlat and eastlng values for an area where the service has
		// no items, so no markers appear and the noItemsHint toast is shown.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("id=1&northlat=44.5&eastlng=-78.5"));
		MainMapActivity map = openMap(link).get();
		assertTrue(AppStart.markerTitles(map).isEmpty());
		assertEquals(map.getString(AppStrings.noItemsHint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void draggingLoadsTheNewAreaAlsoAfterComingBack() throws Exception {
		ActivityController<BankMapActivity> controller = openMap();
		MainMapActivity map = controller.get();
		assertFalse(AppStart.markerTitles(map).contains("St. Lawrence Branch and ATM"));
		// Pauses and stops the map, then brings it back, so the drag below checks that refreshing
		// still works after a stop. A negative dx moves the finger left.
		controller.pause().stop();
		AppStart.settle(300);
		controller.restart().start().resume();
		dragMap(map, -300);
		assertTrue(AppStart.markerTitles(map).contains("St. Lawrence Branch and ATM"));
	}

	@Test
	public void markerBalloonOpensItsDetails() throws Exception {
		MainMapActivity map = openMap().get();
		// Taps 8 pixels above the point of King and Bay Branch. The balloon then shows that item's
		// name, address and type label, and a click on it starts DetailsView with id 1.
		tapMap(map, new GeoPoint(43648600, -79379800), -8);
		AppStart.settle(300);
		BaloonLayout balloon = balloon(map);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("King and Bay Branch", text(balloon, ViewRes.baloonFirstText));
		assertEquals("199 Bay St, Toronto, ON", text(balloon, ViewRes.baloonSecondText));
		assertEquals(map.getString(AppStrings.typeLabelFirst), text(balloon, ViewRes.baloonThirdText));
		balloon.performClick();
		Intent details = nextStarted();
		assertEquals(DetailsView.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("id", 0));
	}

	@Test
	public void ownLocationBalloonAsksForStreetView() throws Exception {
		giveFix(43.651, -79.376);
		MainMapActivity map = openMap().get();
		tapMap(map, new GeoPoint(43651000, -79376000), 0);
		BaloonLayout balloon = balloon(map);
		assertEquals(map.getString(AppStrings.baloonEmptyTitle), text(balloon, ViewRes.baloonFirstText));
		balloon.performClick();
		// The street view URI is built from the fix's coordinates, 43.651 and -79.376, followed by
		// fixed view parameters.
		assertEquals("google.streetview:cbll=43.651,-79.376&cbp=1,180,,0,1.0", nextStarted().getData().toString());
	}

	@Test
	public void myLocationCentresOnTheFix() throws Exception {
		notFirstLaunch();
		giveFix(43.651, -79.376);
		MainMapActivity map = openMap().get();
		// notFirstLaunch makes the map centre on the fix, and 43.651 in E6 units is 43651000. A
		// 200-pixel drag to the right moves the centre west of -79.38; the recenter button then
		// returns it to -79376000.
		assertEquals(43651000, map.mapView.getMapCenter().getLatitudeE6());
		dragMap(map, 200);
		assertTrue(map.mapView.getMapCenter().getLongitudeE6() < -79380000);
		map.findViewById(ViewRes.recenterButton).performClick();
		assertEquals(-79376000, map.mapView.getMapCenter().getLongitudeE6());
	}

	@Test
	public void withoutAFixMyLocationWaitsThenOffersTheSettings() throws Exception {
		notFirstLaunch();
		MainMapActivity map = openMap().get();
		// With no fix, selecting my location shows the Q toast. After 20 seconds of main-looper
		// time, the t dialog appears, and its positive button opens the location source settings.
		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_mylocation));
		assertEquals(map.getString(AppStrings.Q), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(AppStrings.t), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void withNetworkLocationOnTheWaitEndsWithAToast() throws Exception {
		notFirstLaunch();
		// With the network provider enabled, the same 20-second wait ends with the u toast instead
		// of a dialog.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MainMapActivity map = openMap().get();
		map.findViewById(ViewRes.recenterButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(map.getString(AppStrings.u), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withLocationOffTheDialogComesAtOnceUntilDeclined() throws Exception {
		notFirstLaunch();
		// With GPS off, the c dialog shows as soon as the map opens. After it is declined and the
		// dialogs are reset, a pause and resume brings no new dialog.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<BankMapActivity> map = openMap();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.get().getString(AppStrings.c), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		map.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void nearestAndShakeOpenTheNearestDetailsUntilShakeIsTurnedOff() throws Exception {
		giveFix(43.6527, -79.3838);
		MainMapActivity map = openMap().get();
		// Clears any activity start left over from opening the map, so the next check sees the
		// nearest item's intent.
		nextStarted();
		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_nearest));
		assertEquals(map.getString(R.string.shake_phone), ShadowToast.getTextOfLatestToast());
		// From the fix at 43.6527, -79.3838, the nearest action shows the shake_phone toast and
		// opens item 3. A shake then opens item 3 again with shake=true, and once the details
		// screen's check box is checked, a shake starts nothing.
		assertEquals(3, nextStarted().getIntExtra("id", 0));
		shake();
		Intent fromShake = nextStarted();
		assertEquals(3, fromShake.getIntExtra("id", 0));
		assertTrue(fromShake.getBooleanExtra("shake", false));
		DetailsView details = Robolectric.buildActivity(DetailsView.class, fromShake).setup().get();
		((CheckBox) details.findViewById(ViewRes.detailsShakeCheckBox)).setChecked(true);
		shake();
		assertNull(nextStarted());
	}

	@Test
	public void menuAndButtonsOpenListSearchAndAbout() throws Exception {
		BankMapActivity map = openMap().get();
		nextStarted();
		assertEquals(ItemsListView.class.getName(), ScreensTest.target(ScreensTest.click(map, ViewRes.listButton)));
		assertEquals(AboutViewActivity.class.getName(), ScreensTest.target(ScreensTest.click(map, ViewRes.aboutButton)));
		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_list));
		assertEquals(ItemsListView.class.getName(), ScreensTest.target(nextStarted()));
		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_info));
		assertEquals(AboutViewActivity.class.getName(), ScreensTest.target(nextStarted()));
	}

	@Test
	public void firstLaunchCentresAtOnceAndLaterLaunchesCount() throws Exception {
		MainMapActivity map = openMap().get();
		// On the first launch the map centres at once on 43.6525, which is AppTestBase.LAT and
		// 43652500 in E6 units. It also writes firstTime=false, and the second openMap brings
		// usageCount to 2.
		assertEquals(43652500, map.mapView.getMapCenter().getLatitudeE6());
		SharedPreferences prefs = map.getSharedPreferences(map.getString(AppStrings.prefsName), Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("firstTime", true));
		openMap();
		assertEquals(2, prefs.getInt("usageCount", 1));
	}

	@Test
	public void withoutNetworkTheListOpens() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the map start ItemsListView as soon as it opens.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		openMap();
		assertEquals(ItemsListView.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * LocationTracker.instance must be registered for updates while the screen is resumed and
	 * absent while it is paused. The helper leaves the screen paused.
	 */
	static void assertUpdatesOnlyWhileResumed(ActivityController<?> screen) {
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().contains(LocationTracker.instance));
		screen.pause();
		assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().contains(LocationTracker.instance));
		screen.resume();
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().contains(LocationTracker.instance));
		screen.pause();
	}

	@Test
	public void locationUpdatesStopWhileMapListOrDetailsArePaused() throws Exception {
		assertUpdatesOnlyWhileResumed(openMap());
		assertUpdatesOnlyWhileResumed(Robolectric.buildActivity(ItemsListView.class).setup());
		Intent details = new Intent(app(), DetailsView.class).putExtra("id", 1);
		assertUpdatesOnlyWhileResumed(Robolectric.buildActivity(DetailsView.class, details).setup());
	}

	@Test
	public void trackerKeepsTheBetterOfGpsAndNetworkFixes() throws Exception {
		// The GPS fix is 30 seconds older but accurate to 20 m, against 500 m for the network fix,
		// so GPS wins. Once the network fix's accuracy is set to 5 m and lastLocation is reset,
		// the network fix is returned.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		android.location.Location gps = fix(LocationManager.GPS_PROVIDER, 43.65, -79.38);
		gps.setTime(gps.getTime() - 30000);
		android.location.Location network = fix(LocationManager.NETWORK_PROVIDER, 43.66, -79.39);
		network.setAccuracy(500);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		openMap();
		assertEquals(gps, LocationTracker.getCurrentLocation());
		network.setAccuracy(5);
		LocationTracker.lastLocation = null;
		assertEquals(network, LocationTracker.getCurrentLocation());
		assertNotNull(LocationTracker.instance.getBestLastKnownLocation());
	}
}
