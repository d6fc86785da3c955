package tallaria.android.finderbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import tallaria.android.cibclocations.BankMapActivity;
import tallaria.android.finderbase.data.FinderDatabase;

/**
 * Resets the app's singletons (Robolectric keeps statics between tests) and gives the tests a
 * location fix, an accelerometer and the map as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final double LAT = 43.6525, LNG = -79.381667;

	@Before
	public void resetApp() throws Exception {
		LocationTracker.instance = null;
		LocationTracker.lastLocation = null;
		ItemSearcher.instance = new ItemSearcher();
		DetailsView.shakeEnabled = false;
		setStatic(ShakeDetector.class, "instance", null);
		setStatic(FinderDatabase.class, "dbPath", null);
		setStatic(FinderSearchProvider.class, "countrySuffix", null);
		setStatic(FinderSearchProvider.class, "uriMatcher", null);
		// Searches run inline; their results still reach the screen when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static SensorManager sensorManager() {
		return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
	}

	static Location fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Gives the host a current GPS fix, as a device that has one. */
	static Location giveFix(double lat, double lng) {
		Location location = fix(LocationManager.GPS_PROVIDER, lat, lng);
		shadowOf(locationManager()).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		return location;
	}

	/** Marks the first launch as done, so the map starts as it does on later launches. */
	static void notFirstLaunch() {
		app().getSharedPreferences(app().getString(AppStrings.prefsName), Context.MODE_PRIVATE).edit()
				.putBoolean("firstTime", false).commit();
	}

	static ActivityController<BankMapActivity> openMap(Intent intent) throws InterruptedException {
		ActivityController<BankMapActivity> map = Robolectric.buildActivity(BankMapActivity.class, intent).setup();
		AppStart.settle(600);
		return map;
	}

	static ActivityController<BankMapActivity> openMap() throws InterruptedException {
		return openMap(new Intent(app(), BankMapActivity.class));
	}

	/** Draws one frame of the map, as the device does before the user can tap it. */
	static void drawMap(MainMapActivity map) {
		MapView view = map.mapView;
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Taps the map dy pixels below the given point (window coordinates, through the activity). */
	static void tapMap(MainMapActivity map, GeoPoint point, int dy) {
		drawMap(map);
		Point pt = map.mapView.getProjection().toPixels(point, null);
		int[] origin = new int[2];
		map.mapView.getLocationInWindow(origin);
		touch(map, MotionEvent.ACTION_DOWN, origin[0] + pt.x, origin[1] + pt.y + dy);
		touch(map, MotionEvent.ACTION_UP, origin[0] + pt.x, origin[1] + pt.y + dy);
	}

	/** Drags the map by dx pixels and lets the refresh loop run. */
	static void dragMap(MainMapActivity map, int dx) throws InterruptedException {
		int x = map.mapView.getWidth() / 2, y = 200;
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 1; step <= 4; step++) touch(map, MotionEvent.ACTION_MOVE, x + dx * step / 4, y);
		touch(map, MotionEvent.ACTION_UP, x + dx, y);
		AppStart.settle(600);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Shakes the phone: accelerometer readings that swing hard, about 120 ms apart. */
	static void shake() throws InterruptedException {
		Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 5; i++) {
			float v = i % 2 == 0 ? 0f : 20f;
			shadowOf(sensorManager()).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { v, v, v }).build());
			Thread.sleep(120);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
		}
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
