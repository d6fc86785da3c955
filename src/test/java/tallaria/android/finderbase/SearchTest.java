/*
 * Checks address search on the map and the search suggestion provider. search() builds an
 * ACTION_SEARCH intent with a query, and suggestion() builds an ACTION_VIEW intent whose data
 * string has the id=…&northlat=…&eastlng=… form that the provider returns in column 3. Tests query
 * the SUGGEST URI through the content resolver, then open BankMapActivity with these intents or
 * deliver them again to a running one. centre reads the resulting map centre in microdegrees.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tallaria.android.cibclocations.BankMapActivity;

public class SearchTest extends AppTestBase {
	/**
	 * The typed query is added after this URI as one more path segment.
	 */
	static final String SUGGEST = "content://tallaria.android.cibclocations.search/search_suggest_query";

	static Intent search(String query) {
		return new Intent(app(), BankMapActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	static Intent suggestion(String data) {
		return new Intent(app(), BankMapActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
	}

	static int[] centre(MainMapActivity map) {
		return new int[] { map.mapView.getMapCenter().getLatitudeE6(), map.mapView.getMapCenter().getLongitudeE6() };
	}

	@Test
	public void searchCentresOnTheFirstAddressFound() throws Exception {
		// The first address found for "King Street" is at 43.6465, -79.39, and a search that
		// succeeds shows no toast.
		MainMapActivity map = openMap(search("King Street")).get();
		assertEquals(43646500, centre(map)[0]);
		assertEquals(-79390000, centre(map)[1]);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownAddressShowsTheQueryAsTyped() throws Exception {
		MainMapActivity map = openMap(search("Atlantis Road")).get();
		assertEquals(String.format(map.getString(AppStrings.addressNotFound), "Atlantis Road"), ShadowToast.getTextOfLatestToast());
		// An empty query leaves the map centre at latitude 0.
		map = openMap(search("")).get();
		assertEquals(0, centre(map)[0]);
	}

	@Test
	public void afterAnAddressNotFoundTheMapLoadsMarkersOnComingBack() throws Exception {
		giveFix(LAT, LNG);
		ActivityController<BankMapActivity> controller = openMap(search("Atlantis Road"));
		MainMapActivity map = controller.get();
		// Stopping and then restarting the same activity checks that, after the not-found toast,
		// coming back still loads markers.
		controller.pause().stop();
		AppStart.settle(300);
		controller.restart().start().resume();
		dragMap(map, 20);
		map.findViewById(ViewRes.recenterButton).performClick();
		// The 600 ms settle gives the recentred map time to load its markers before they are read.
		AppStart.settle(600);
		assertFalse(AppStart.markerTitles(map).isEmpty());
	}

	@Test
	public void suggestionsStartWithMyLocationThenOneRowPerAddress() throws Exception {
		ContentResolver resolver = app().getContentResolver();
		// "King" gives three rows: the My Location row, then one row per address.
		Cursor rows = resolver.query(Uri.parse(SUGGEST + "/King"), null, null, null, null);
		assertEquals(3, rows.getCount());
		rows.moveToFirst();
		assertEquals("My Location", rows.getString(1));
		// The My Location row carries id=-1 as its data. Picking it centres the map on the current
		// fix.
		assertEquals("id=-1", rows.getString(3));
		rows.moveToNext();
		assertEquals(1, rows.getInt(0));
		assertEquals("King Street West", rows.getString(1));
		assertEquals("Ontario", rows.getString(2));
		// Each address row's data holds its id and its north latitude and east longitude, which
		// suggestion() passes back to the map.
		assertEquals("id=1&northlat=43.6465&eastlng=-79.39", rows.getString(3));
		rows = resolver.query(Uri.parse(SUGGEST + "/quebec"), null, null, null, null);
		rows.moveToLast();
		// The last row for "quebec" has an empty second line.
		assertEquals("", rows.getString(2));
	}

	@Test
	public void withALastKnownLocationItsCountryIsAppended() throws Exception {
		// With a last known location in London, the query stores a country suffix for later
		// lookups.
		LocationTracker.lastLocation = fix("gps", 51.53, -0.12);
		app().getContentResolver().query(Uri.parse(SUGGEST + "/union"), null, null, null, null);
		// countrySuffix is a private static field, so it is read by reflection with get(null).
		Field suffix = FinderSearchProvider.class.getDeclaredField("countrySuffix");
		suffix.setAccessible(true);
		assertEquals(", United Kingdom", suffix.get(null));
	}

	@Test
	public void providerAnswersTheSuggestTypeAndRefusesOtherUris() throws Exception {
		ContentResolver resolver = app().getContentResolver();
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(Uri.parse(SUGGEST + "/king")));
		try {
			// Any path other than the suggest one is refused with IllegalArgumentException.
			resolver.query(Uri.parse("content://tallaria.android.cibclocations.search/items"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void pickedSuggestionCentresTheMapAlsoWhenItIsOpen() throws Exception {
		// The fix at 43.651, -79.376 is where the id=-1 row centres the map.
		giveFix(43.651, -79.376);
		Cursor rows = app().getContentResolver().query(Uri.parse(SUGGEST + "/union"), null, null, null, null);
		rows.moveToLast();
		ActivityController<BankMapActivity> controller = openMap(suggestion(rows.getString(3)));
		assertEquals(43645300, centre(controller.get())[0]);
		// newIntent delivers a second suggestion to the map that is already open. An eastlng of
		// -79.3871 becomes -79387100 microdegrees.
		controller.newIntent(suggestion("id=2&northlat=43.6426&eastlng=-79.3871").setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		assertEquals(-79387100, centre(controller.get())[1]);
		controller.newIntent(suggestion("id=-1"));
		assertEquals(43651000, centre(controller.get())[0]);
	}

	@Test
	public void malformedLinksLeaveTheMapWhereItIs() throws Exception {
		// Neither this intent with no eastlng, nor the non-numeric id, nor the non-numeric
		// northlat moves the map from its starting centre.
		ActivityController<BankMapActivity> controller = openMap(suggestion("id=2&northlat=43.6426"));
		int[] centre = centre(controller.get());
		controller.newIntent(suggestion("id=two"));
		controller.newIntent(suggestion("id=2&northlat=north&eastlng=-79.3871"));
		assertArrayEquals(centre, centre(controller.get()));
	}
}
