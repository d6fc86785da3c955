/*
 * Drives the app's list, details, edit, about, FAQ, feedback and banking screens under
 * Robolectric, and checks what each one shows and which intent each button or menu item starts.
 * The helpers click a view and return the next started intent, read the text of a TextView inside
 * a row, and open a screen with an int "id" extra through the full lifecycle. Tests that sort or
 * measure by distance call giveFix before opening a screen. Several tests share state through
 * ItemSearcher.instance, LocationTracker, the global default Locale and the app's shared
 * preferences, and some set that state directly. After opening the list or asking for a new
 * search, tests wait with AppStart.settle before they read rows.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tallaria.android.cibclocations.BankMapActivity;
import tallaria.android.cibclocations.MobileBankingActivity;
import tallaria.android.cibclocations.R;
import tallaria.android.finderbase.data.DataItem;
import tallaria.android.finderbase.data.ItemSet;

public class ScreensTest extends AppTestBase {

	/**
	 * The click runs synchronously, and the result is whatever nextStarted returns next. That can
	 * be null when nothing was started, and target would then fail on it.
	 */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return nextStarted();
	}

	/**
	 * Works only for explicit intents. Intents with an action and a data URI, such as dial or
	 * navigation, are checked through getDataString instead.
	 */
	static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * The details and edit screens read the item from the "id" extra. setup() runs create, start
	 * and resume before the activity is returned.
	 */
	static <T extends Activity> T open(Class<T> type, int id) {
		Intent intent = new Intent(app(), type).putExtra("id", id);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The 200 ms settle gives the list time to fill before callers count or read rows.
	 */
	static ItemsListView openList() throws InterruptedException {
		ItemsListView list = Robolectric.buildActivity(ItemsListView.class).setup().get();
		AppStart.settle(200);
		return list;
	}

	@Test
	public void listShowsTheNearestLocationsAndOpensTheirDetails() throws Exception {
		// The fix is on King and Bay Branch itself, which is why the first row below reads 0.000
		// mi.
		giveFix(43.6486, -79.3798);
		ItemsListView list = openList();
		ListView view = list.getListView();
		// Twelve rows is the same count DatabaseTest gets from queryArea with its final flag set
		// to true.
		assertEquals(12, view.getCount());
		// Passing a null convertView inflates a fresh row, so the adapter's output is read without
		// laying out the ListView.
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("King and Bay Branch", text(row, ViewRes.title));
		assertEquals("199 Bay St, Toronto, ON", text(row, ViewRes.address));
		assertEquals(list.getString(AppStrings.typeFirst), text(row, ViewRes.type));
		assertEquals("0.000 mi", text(row, ViewRes.distance));
		assertEquals("Union Station ATM", text(view.getAdapter().getView(1, null, view), ViewRes.title));
		// Clicking the first row starts the details screen with that row's item id, 1.
		view.performItemClick(row, 0, 0);
		assertEquals(1, nextStarted().getIntExtra("id", 0));
		// With a fix further north, the locate button re-sorts the list, and after settling Dundas
		// Square comes first.
		giveFix(43.6563, -79.3802);
		list.findViewById(IdRes.items_locate).performClick();
		AppStart.settle(200);
		assertEquals("Dundas Square Branch", text(view.getAdapter().getView(0, null, view), ViewRes.title));
	}

	@Test
	public void aFirstPageWithNoItemsEmptiesTheList() throws Exception {
		giveFix(43.6486, -79.3798);
		ItemsListView list = openList();
		assertEquals(12, list.getListView().getCount());
		// A bounded first page over open water, as the map's refresh asks for it.
		GeoPoint water = new GeoPoint(43600000, -79400000);
		// Both corners are the same point, so the box has no area and the search finds no items.
		ItemSearcher.instance.setBounds(water, water);
		ItemSearcher.instance.requestSearch(list, false);
		AppStart.settle(200);
		// The empty page has to replace the 12 rows shown before, not add to them.
		assertEquals(0, list.getListView().getCount());
	}

	@Test
	public void itemsLessThanAMetreApartAreSortedNearestFirst() {
		ItemSearcher searcher = ItemSearcher.instance;
		GeoPoint centre = new GeoPoint(43652500, -79381667);
		// No fix is given here. Both corners sit on the centre, and that is the only point the
		// sort can work from.
		searcher.setBounds(centre, centre);
		searcher.items = new ItemSet();
		searcher.items.count = 3;
		searcher.items.items = new DataItem[3];
		// 10, 5 and 0 microdegrees north of the centre: about 1.1, 0.55 and 0 m.
		for (int i = 0; i < 3; i++) {
			DataItem item = new DataItem();
			item.id = i;
			// Ids 0, 1 and 2 get latitudes 43652510, 43652505 and 43652500, so the input starts
			// farthest first and the sort has to reverse it.
			item.location = new GeoPoint(43652510 - 5 * i, -79381667);
			searcher.items.items[i] = item;
		}
		searcher.sortByDistance();
		// The expected order 2, 1, 0 holds only if differences under one metre still decide the
		// comparison.
		assertEquals(2, searcher.items.items[0].id);
		assertEquals(1, searcher.items.items[1].id);
		assertEquals(0, searcher.items.items[2].id);
	}

	@Test
	public void listNearestShakeAboutAndMap() throws Exception {
		// The fix is beside City Hall, so the nearest item is id 3.
		giveFix(43.6527, -79.3838);
		ItemsListView list = openList();
		// Choosing "nearest" shows the locating toast, then opens the nearest item's details with
		// the shake extra false.
		list.onOptionsItemSelected(new RoboMenuItem(IdRes.menu_nearest));
		assertEquals(list.getString(AppStrings.locating_message), ShadowToast.getTextOfLatestToast());
		Intent details = nextStarted();
		assertEquals(3, details.getIntExtra("id", 0));
		assertFalse(details.getBooleanExtra("shake", true));
		// A shake opens details as well, but with the shake extra true.
		shake();
		assertTrue(nextStarted().getBooleanExtra("shake", false));
		assertEquals(AboutViewActivity.class.getName(), target(click(list, IdRes.items_about)));
		Intent map = click(list, IdRes.items_map);
		assertEquals(BankMapActivity.class.getName(), target(map));
		// assertEquals on getFlags means REORDER_TO_FRONT is the only flag set, so an existing map
		// is brought forward.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, map.getFlags());
	}

	@Test
	public void distanceIsInKilometresOutsideUsEnglishAndLabelledWithoutAFix() throws Exception {
		// The default Locale is global to the JVM. It is restored in finally so a failed assertion
		// does not leak it into other tests.
		Locale locale = Locale.getDefault();
		try {
			GeoPoint point = new GeoPoint(43652600, -79383900);
			// The list is opened before any fix is given, so formatDistance returns the
			// AppStrings.P label in place of a number.
			openList();
			assertEquals(app().getString(AppStrings.P), LocationTracker.formatDistance(point, app()));
			// The fix is 9000 microdegrees of latitude south of the point on the same longitude.
			// That is about 1000 m, so the result reads 1.000 km.
			giveFix(43.6436, -79.3839);
			// Locale.CANADA gives kilometres, while ENGLISH with no country gives miles: 1 km is
			// 0.621 mi to three places.
			Locale.setDefault(Locale.CANADA);
			assertEquals("1.000 km", LocationTracker.formatDistance(point, app()));
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("0.621 mi", LocationTracker.formatDistance(point, app()));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void detailsShowTheLocationAndDialItsPhone() throws Exception {
		giveFix(43.6486, -79.3798);
		// Item 3 is City Hall, opened with a fix so that a distance is shown.
		DetailsView details = open(DetailsView.class, 3);
		assertEquals("City Hall Branch and ATM", text(details.getWindow().getDecorView(), ViewRes.detailsName));
		assertEquals("100 Queen St W, Toronto, ON", text(details.getWindow().getDecorView(), ViewRes.detailsAddress));
		assertEquals("Branch with two ATMs facing the square.", text(details.getWindow().getDecorView(), ViewRes.detailsDescription));
		assertEquals(details.getString(AppStrings.typeLabelThird), text(details.getWindow().getDecorView(), ViewRes.detailsType));
		// Only the unit suffix is checked, so the exact distance is free to vary.
		assertTrue(text(details.getWindow().getDecorView(), ViewRes.detailsDistance).endsWith(" mi"));
		// open() puts no shake extra on the intent, and the shake container stays GONE.
		assertEquals(View.GONE, details.findViewById(ViewRes.detailsShakeContainer).getVisibility());
		// The phone row starts ACTION_DIAL with a tel: URI built from the item's number.
		Intent dial = click(details, ViewRes.detailsPhoneRow);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:416-555-0103", dial.getDataString());
		// The navigation and Street View URIs carry the item's coordinates to four decimal places.
		assertEquals("google.navigation:q=43.6526,-79.3839", click(details, ViewRes.detailsDirectionsButton).getDataString());
		assertEquals("google.streetview:cbll=43.6526,-79.3839&cbp=1,180,,0,1.0",
				click(details, ViewRes.detailsStreetViewButton).getDataString());
	}

	@Test
	public void detailsWithoutPhoneLoseBothPhoneRows() throws Exception {
		// Item 4 has no phone number, as the edit test also shows with its empty phone field.
		DetailsView details = open(DetailsView.class, 4);
		// findViewById returns null for both ids, so the phone rows are taken out of the
		// hierarchy, not just hidden.
		assertNull(details.findViewById(ViewRes.detailsPhoneRow));
		assertNull(details.findViewById(ViewRes.detailsPhoneLabel));
	}

	@Test
	public void detailsShareTheLinkAndRouteWithoutGps() throws Exception {
		// GPS is off and only the network provider gives a fix, so routing has to use the network
		// location.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager()).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 43.6486, -79.3798));
		DetailsView details = open(DetailsView.class, 1);
		// The share row starts a chooser, and the real share intent is the chooser's EXTRA_INTENT.
		Intent share = click(details, ViewRes.detailsShareRow).getParcelableExtra(Intent.EXTRA_INTENT);
		String label = details.getString(AppStrings.typeLabelFirst);
		assertEquals(String.format(details.getString(AppStrings.shareSubjectFormat), label), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The expected link joins the shareLinkType string with DataItem.encodeId of the item id.
		String link = "http://www.finder-links.example/SM/" + details.getString(AppStrings.shareLinkType) + "/"
				+ tallaria.android.finderbase.data.DataItem.encodeId(1);
		assertEquals(String.format(details.getString(AppStrings.shareBodyFormat), label, link, details.getString(AppStrings.shareCoupon)),
				share.getStringExtra(Intent.EXTRA_TEXT));
		// The fix is at item 1's own location, so saddr and daddr below are the same point.
		details.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuDetailsDirections));
		Intent route = nextStarted();
		assertEquals("http://maps.google.com/maps?saddr=43.6486,-79.3798&daddr=43.6486,-79.3798", route.getDataString());
		// The route intent names the Google Maps package, so the maps app handles it.
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
	}

	@Test
	public void detailsButtonsAndMenu() throws Exception {
		// Each of the three buttons and the matching menu item must open the same screen.
		DetailsView details = open(DetailsView.class, 2);
		assertEquals(ItemsListView.class.getName(), target(click(details, ViewRes.detailsListButton)));
		assertEquals(BankMapActivity.class.getName(), target(click(details, ViewRes.detailsMapButton)));
		assertEquals(AboutViewActivity.class.getName(), target(click(details, ViewRes.detailsAboutButton)));
		details.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuDetailsList));
		assertEquals(ItemsListView.class.getName(), target(nextStarted()));
		details.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuDetailsMap));
		assertEquals(BankMapActivity.class.getName(), target(nextStarted()));
		details.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuDetailsAbout));
		assertEquals(AboutViewActivity.class.getName(), target(nextStarted()));
	}

	@Test
	public void unknownIdShowsTheFatalDialog() throws Exception {
		// No item has id 99. The details screen shows the itemNotFound dialog and finishes itself.
		Activity details = open(DetailsView.class, 99);
		assertEquals(details.getString(AppStrings.itemNotFound),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(details.isFinishing());
		// Resetting clears the latest dialog, so the next assertion cannot pass on the details
		// screen's dialog.
		ShadowAlertDialog.reset();
		// The edit screen shows the same message. Only the message is checked here, not whether
		// the screen finishes.
		Activity edit = open(DetailEditActivity.class, 99);
		assertEquals(edit.getString(AppStrings.itemNotFound),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void editFillsTheFieldsAndItsButtonsOpenTheScreens() throws Exception {
		// Item 4 has no phone, so its phone field is empty.
		DetailEditActivity edit = open(DetailEditActivity.class, 4);
		assertEquals("Union Station ATM", ((EditText) edit.findViewById(ViewRes.editName)).getText().toString());
		assertEquals("65 Front St W, Toronto, ON", ((EditText) edit.findViewById(ViewRes.editAddress)).getText().toString());
		assertEquals("ATM by the main hall.", ((EditText) edit.findViewById(ViewRes.editDescription)).getText().toString());
		assertEquals("", ((EditText) edit.findViewById(ViewRes.editPhone)).getText().toString());
		assertEquals(ItemsListView.class.getName(), target(click(edit, ViewRes.editListButton)));
		assertEquals(BankMapActivity.class.getName(), target(click(edit, ViewRes.editMapButton)));
		assertEquals(AboutViewActivity.class.getName(), target(click(edit, ViewRes.editAboutButton)));
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() throws Exception {
		AboutViewActivity about = Robolectric.buildActivity(AboutViewActivity.class).setup().get();
		assertEquals("Version 1.0", text(about.getWindow().getDecorView(), ViewRes.aboutVersionText));
		// The share row starts a chooser, and the app's share text is in the chooser's
		// EXTRA_INTENT.
		Intent share = click(about, ViewRes.aboutShareLayout).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(about.getString(AppStrings.shareAppText), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(FeedbackDialog.class.getName(), target(click(about, ViewRes.aboutFeedbackLayout)));
		assertEquals(FaqActivity.class.getName(), target(click(about, ViewRes.aboutFaqLayout)));
		assertEquals(about.getString(AppStrings.helpUrl), click(about, ViewRes.aboutHelpLayout).getDataString());
		assertEquals(about.getString(AppStrings.supportUrl), click(about, ViewRes.aboutSupportLayout).getDataString());
		assertEquals(about.getString(AppStrings.privacyUrl), click(about, ViewRes.aboutPrivacyLayout).getDataString());
		// The homepage row has to be visible before the click on it can be trusted.
		assertEquals(View.VISIBLE, about.findViewById(ViewRes.aboutHomepageLayout).getVisibility());
		assertEquals(about.getString(AppStrings.homepageUrl), click(about, ViewRes.aboutHomepageLayout).getDataString());
		about.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuAboutMap));
		assertEquals(BankMapActivity.class.getName(), target(nextStarted()));
		about.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuAboutShare));
		// The share menu item also starts a chooser.
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		about.onOptionsItemSelected(new RoboMenuItem(ViewRes.menuAboutList));
		assertEquals(ItemsListView.class.getName(), target(nextStarted()));
	}

	@Test
	public void faqButtonsOpenAboutListAndMap() throws Exception {
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		assertEquals(AboutViewActivity.class.getName(), target(click(faq, IdRes.faq_about)));
		assertEquals(ItemsListView.class.getName(), target(click(faq, IdRes.faq_items)));
		assertEquals(BankMapActivity.class.getName(), target(click(faq, IdRes.faq_map)));
	}

	/**
	 * This is the same preferences file the app uses, named by AppStrings.prefs_name and opened in
	 * private mode.
	 */
	static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getString(AppStrings.prefs_name), Context.MODE_PRIVATE);
	}

	@Test
	public void everyFifthMapStartAsksForFeedback() throws Exception {
		notFirstLaunch();
		// With usageCount at 4, the next map start asks nothing, and the one after it asks for
		// feedback.
		prefs().edit().putInt("usageCount", 4).commit();
		openMap();
		assertNull(nextStarted());
		openMap();
		assertEquals(FeedbackDialog.class.getName(), target(nextStarted()));
	}

	@Test
	public void feedbackButtonsRateSendRemindOrStop() throws Exception {
		FeedbackDialog dialog = Robolectric.buildActivity(FeedbackDialog.class).setup().get();
		assertEquals(String.format(dialog.getString(AppStrings.feedback_prompt), dialog.getString(AppStrings.app_name)),
				text(dialog.getWindow().getDecorView(), IdRes.feedback_text));
		// "Remind" sets the "feedback" flag to true.
		click(dialog, IdRes.feedback_remind);
		assertTrue(prefs().getBoolean("feedback", false));
		// Opening the market page clears the flag.
		assertEquals("market://details?id=tallaria.android.cibclocations", click(dialog, IdRes.feedback_market).getDataString());
		assertFalse(prefs().getBoolean("feedback", true));
		// The flag is set back to true before each button, so each button's clearing of it is
		// observed on its own.
		prefs().edit().putBoolean("feedback", true).commit();
		Intent mail = click(dialog, IdRes.feedback_send).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Branch Finder 1.0 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(prefs().getBoolean("feedback", true));
		prefs().edit().putBoolean("feedback", true).commit();
		// "No" clears the flag and finishes the dialog.
		click(dialog, IdRes.feedback_no);
		assertFalse(prefs().getBoolean("feedback", true));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void bankingScreenFromTheMapOpensItsLinks() throws Exception {
		BankMapActivity map = openMap().get();
		// Throws away whatever the map start queued, so the next nextStarted calls see only
		// banking intents.
		nextStarted();
		assertEquals(MobileBankingActivity.class.getName(), target(click(map, ViewRes.routeButton)));
		// The menu item starts the same banking screen as the route button. That intent is then
		// used to build the banking activity.
		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_banking));
		Intent banking = nextStarted();
		assertEquals(MobileBankingActivity.class.getName(), target(banking));
		MobileBankingActivity bank = Robolectric.buildActivity(MobileBankingActivity.class, banking).setup().get();
		assertEquals(AboutViewActivity.class.getName(), target(click(bank, R.id.bank_about_button)));
		assertEquals(ItemsListView.class.getName(), target(click(bank, R.id.bank_list_button)));
		assertEquals(BankMapActivity.class.getName(), target(click(bank, R.id.bank_map_button)));
		// The two text links open the URLs stored in the app's own string resources.
		assertEquals(bank.getString(R.string.nativeAppUrl), click(bank, R.id.bank_nativeAppTextView).getDataString());
		assertEquals(bank.getString(R.string.mobileSiteUrl), click(bank, R.id.bank_siteTextView).getDataString());
	}
}
