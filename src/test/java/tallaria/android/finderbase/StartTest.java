/*
 * Checks the launch path: the splash hands over to the map, a touch ends the splash early, the
 * map, list and details screens each get a banner ad, and each screen logs the start and end of an
 * analytics session. The AppStart helpers run the splash, wait for work to settle and read map
 * markers.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import tallaria.android.cibclocations.BankMapActivity;

public class StartTest extends AppTestBase {

	@Test
	public void launcherSplashHandsOverToTheNavigatorsMap() throws Exception {
		Intent next = AppStart.runSplash();
		assertEquals(BankMapActivity.class.getName(), next.getComponent().getClassName());
		MainMapActivity map = Robolectric.buildActivity(BankMapActivity.class, next).setup().get();
		AppStart.settle(600);
		// The map that opens after the splash centres near City Hall and shows its marker.
		assertEquals(43652500, map.mapView.getMapCenter().getLatitudeE6());
		assertTrue(AppStart.markerTitles(map).contains("City Hall Branch and ATM"));
	}

	@Test
	public void aTouchEndsTheSplashEarly() throws Exception {
		ActivityController<SplashScreenView> splash = Robolectric.buildActivity(SplashScreenView.class).create().start();
		// The delay is raised between start and resume, so only the touch can end the splash
		// within the waits below.
		splash.get().splashDelay = 60000;
		splash.resume();
		// Nothing starts within 400 ms while the splash is waiting out its delay.
		assertNull(AppStart.nextStarted(400));
		splash.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNotNull(AppStart.nextStarted(1000));
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void mapListAndDetailsGetTheAdBanner() throws Exception {
		Activity map = openMap().get();
		// The ad view has to be the first child of each banner container.
		assertTrue(((LinearLayout) map.findViewById(ViewRes.adContainer)).getChildAt(0) instanceof AdView);
		Activity list = Robolectric.buildActivity(ItemsListView.class).setup().get();
		assertTrue(((LinearLayout) list.findViewById(IdRes.items_banner)).getChildAt(0) instanceof AdView);
		Activity details = ScreensTest.open(DetailsView.class, 1);
		assertTrue(((LinearLayout) details.findViewById(ViewRes.detailsBanner)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void screenStartsAndEndsAnAnalyticsSession() throws Exception {
		ActivityController<BankMapActivity> map = openMap();
		map.pause().stop();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		// The first log line for the tag names the screen and ends with the analytics key. After
		// pause and stop, the last line is the session end.
		assertTrue(logs.get(0).msg.startsWith("session start " + BankMapActivity.class.getName()));
		assertTrue(logs.get(0).msg.endsWith("key=" + map.get().getString(AppStrings.analyticsKey)));
		assertEquals("session end " + BankMapActivity.class.getName(), logs.get(logs.size() - 1).msg);
	}
}
