/*
 * Follows item links through the manifest's intent filters into UrlRouterActivity and checks where
 * each link ends up. A local DataItemsServer is started before every test, with
 * WebServiceClient.serviceUrl pointed at it. Depending on the link and the service, the router
 * opens DetailsView with the item id, asks in the sync dialog whether to open the market page,
 * reports an invalid link, or hands the link to the browser.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import dataitems.DataItemsServer;
import tallaria.android.finderbase.data.DataItem;

public class LinkTest extends AppTestBase {
	static final String LINKS = "http://www.finder-links.example/SM/L/";
	DataItemsServer service;

	@Before
	public void startService() throws Exception {
		service = new DataItemsServer(0);
		WebServiceClient.serviceUrl = service.serviceUrl();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Follows a link as the host does: the manifest's filters pick the activity. */
	static UrlRouterActivity follow(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// The target is picked by the manifest's filters, so this assert fails if a filter stops
		// matching browsable links of this host.
		ActivityInfo target = app().getPackageManager().resolveActivity(intent, 0).activityInfo;
		assertEquals(UrlRouterActivity.class.getName(), target.name);
		// setClassName makes the intent explicit with the resolved target. Idling the main looper
		// lets the router start its activity or show its dialog before the caller asserts.
		UrlRouterActivity router = Robolectric.buildActivity(UrlRouterActivity.class,
				intent.setClassName(target.packageName, target.name)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return router;
	}

	static void assertDetails(int id) {
		Intent details = nextStarted();
		assertEquals(DetailsView.class.getName(), details.getComponent().getClassName());
		assertEquals(id, details.getIntExtra("id", 0));
	}

	@Test
	public void sameDataOpensTheDetails() {
		UrlRouterActivity router = follow(LINKS + DataItem.encodeId(4));
		assertDetails(4);
		assertTrue(router.isFinishing());
	}

	@Test
	public void differingDataAsksToUpdateOrShowAnyway() {
		UrlRouterActivity router = follow(LINKS + DataItem.encodeId(3));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(router.getString(AppStrings.syncDialogTitle), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the market page for the app's own package and finishes the
		// router. The same link is then followed again to try the negative button, which opens the
		// details instead.
		assertEquals("market://details?id=tallaria.android.cibclocations", nextStarted().getDataString());
		assertTrue(router.isFinishing());
		router = follow(LINKS + DataItem.encodeId(3));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertDetails(3);
		assertTrue(router.isFinishing());
	}

	@Test
	public void anIdThatIsNoNumberIsFatal() {
		UrlRouterActivity router = follow(LINKS + "12ab");
		assertEquals(router.getString(AppStrings.invalidLinkMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noIdOrANonPositiveOneGoesToTheBrowser() {
		follow("http://www.finder-links.example/?ref=mail");
		// A link without an id keeps its query and gains fromApp=true after an ampersand. An id of
		// 0 is handled the same way and is sent explicitly to the stock browser package.
		assertEquals("http://www.finder-links.example/?ref=mail&fromApp=true", nextStarted().getDataString());
		follow(LINKS + DataItem.encodeId(0) + "?lang=en");
		Intent browser = nextStarted();
		assertEquals(LINKS + DataItem.encodeId(0) + "?lang=en&fromApp=true", browser.getDataString());
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
	}

	@Test
	public void idsSurviveEncodingAndServiceErrorsAreTyped() throws Exception {
		// Round-trips an ordinary id, a large one, a negative one and Integer.MAX_VALUE through
		// encodeId, then back through decodeId of its decimal text.
		for (int id : new int[] { 1, 874612852, -5, Integer.MAX_VALUE }) {
			assertEquals(id, DataItem.decodeId(Integer.toString(DataItem.encodeId(id))));
		}
		assertEquals("Sparks Street Branch", DataItemFetcher.fetchDataItem(app(), 12).name);
		try {
			DataItemFetcher.fetchDataItem(app(), 99);
			fail();
		} catch (DefaultServiceException expected) {
		}
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the fetch fails with a ServiceException whose errorType is
		// NoNetwork, rather than the DefaultServiceException that the unknown id 99 produced.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		try {
			DataItemFetcher.fetchDataItem(app(), 12);
			fail();
		} catch (ServiceException expected) {
			assertEquals(ErrorType.NoNetwork, expected.errorType);
		}
	}

	@Test
	public void withTheServiceDownTheDetailsOpen() {
		service.stop();
		follow(LINKS + DataItem.encodeId(2));
		assertDetails(2);
	}
}
