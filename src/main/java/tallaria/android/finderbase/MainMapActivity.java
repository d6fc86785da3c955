/*
 * Shows a map of data items and keeps it in step with location fixes, searches, deep links and
 * touches. onCreate builds the MapView, wires the buttons and ad banner, then picks a start path
 * by intent action: a search geocodes the query, a view intent parses a deep link, and anything
 * else lets initMap position the map. onLocationUpdate and the deep-link and search paths recenter
 * through centerMap. refreshTask is posted after the map is shown or moved, and onSearchFinished,
 * as the ItemSearcher listener, adds markers to three marker overlays. onResume and onPause attach
 * and detach the location, search and shake listeners, and several package-visible flags let
 * helper classes read or change the follow state.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import tallaria.android.finderbase.data.DataItem;
import tallaria.android.finderbase.data.ItemSet;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainMapActivity extends MapActivity implements View.OnClickListener, View.OnTouchListener, ShakeListener, LocationHost, SearchListener
{
	/**
	 * Set in onCreate and cleared by the refresh loop's first refresh; while it is set, onResume
	 * skips its check for a missing fix.
	 */
	boolean initialLoad;
	/**
	 * Set true in onPause and false in onResume.
	 */
	boolean paused;
	/**
	 * Set in onCreate; the next onSearchFinished posts one extra invalidate and clears it.
	 */
	private boolean needsRedraw;

	MapView mapView;
	/**
	 * Inflated in initMap; showBalloon places it over a point, and touch handlers hide it.
	 */
	private BaloonLayout balloonView;
	/**
	 * Created once in initMap; onSearchFinished checks whether it sits at index 0 to find the
	 * marker overlays.
	 */
	private LocationOverlay locationOverlay;
	private ShakeDetector shakeDetector;
	private LocationTracker locationHelper;
	private ImageView listButton;
	private ImageView recenterButton;
	private ImageView aboutButton;
	private ImageView routeButton;
	/**
	 * Cancelled at the start of each search result and shown again when a result has no items.
	 */
	private Toast hintToast;
	
	/**
	 * Created lazily for search intents with the Canada locale.
	 */
	private Geocoder geocoder;
	
	/* Ids of the items shown on the map view */
	private Set shownItemIds = new HashSet<>();
	
	/* Used for getting places visible on the map */
	ItemSearcher itemSearcher = ItemSearcher.instance;
	/* Posted shortly after the map is shown or moved */
	Runnable refreshTask = new MapRefreshTask(this);
	
	/* true when the map should follow location updates */
	private boolean autoFollow;
	/**
	 * Set by centerMap and by touches that change the visible area, and cleared by a balloon
	 * click. While it is false, a touch-up hides an unpressed balloon.
	 */
	boolean followingLocation;
	/**
	 * Set together with followingLocation; cleared by clearSuppression and by balloon clicks.
	 */
	boolean suppressAutoCenter;
	/* last timestamp when the map view was moved */
	long lastTouchTime;
	long lastSeenTime;
	
	/* Currently waiting for location update */
	private boolean awaitingFix;
	/* When the location update comes, tap on nearest location and show details view */
	private boolean showDetailsOnFix;
	/* Must be used in conjunction with showDetailsOnFix, conveys the value of the fromShake parameter */
	private boolean fromShake;
	
	/**
	 * Reports that no route is drawn, as MapActivity requires.
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	/**
	 * Centers the map to a given location offset.
	 * 
	 * @param point Point to center on
	 * @param instant Center the map instantaneously
	 * @param currentLocation Location associated with the geopoint
	 */
	private void centerMap(GeoPoint point, boolean instant, Location currentLocation)
	{
		// Update the location overlay first
		updateOverlayLocation(currentLocation);
		
		// Animate map movement
		MapController controller = mapView.getController();
		// An instant move jumps without animation; following fixes, deep links and searches pass
		// true.
		if (instant)
			controller.setCenter(point);
		else
			controller.animateTo(point);
		
		// Adjust zoom level
		controller.setZoom(15);
		
		// These are the same flags and time stamp that dispatchTouchEvent sets, so a programmatic
		// center counts like a user move.
		suppressAutoCenter = true;
		followingLocation = true;
		lastTouchTime = System.currentTimeMillis();
				
		mapView.invalidate();
		
		// If showDetailsOnFix is set, open the details of the nearest item
		if (showDetailsOnFix)
		{
			// With no location only the flag is cleared, so a pending details request is dropped.
			if (currentLocation != null)
			{
				GeoPoint location = LocationTracker.toGeoPoint(currentLocation);
				// The bounds collapse to the user's point so findNearestItem searches around that
				// one position.
				itemSearcher.setBounds(location, location);
				DataItem closestItem = itemSearcher.findNearestItem(this);
				DetailsView.openDetails(this, closestItem.id, fromShake);
			}
			
			showDetailsOnFix = false;
		}
	}
	
	/**
	 * A null update ends the wait for a fix without moving the map. The first fix after a wait
	 * removes the timeout task and animates there. Later fixes jump the map only while autoFollow
	 * is on; otherwise they only move the overlay.
	 */
	@Override
	public final void onLocationUpdate(Location value)
	{
		if (value != null)
		{
			// If we're waiting for initial fix, center on it
			if (awaitingFix)
			{
				awaitingFix = false;
				mapView.removeCallbacks(locationHelper.timeoutTask);
				// Degrees scale to microdegrees, e.g. 45.5 becomes 45500000.
				GeoPoint location = new GeoPoint(
						(int) (value.getLatitude() * 1E6),
						(int) (value.getLongitude() * 1E6));
				centerMap(location, false, value);
			}
			else
			{
				// Follow the location if requested
				GeoPoint point = LocationTracker.toGeoPoint(value);
				if (autoFollow)
				{
					centerMap(point, true, value);
				}
				else
				{
					updateOverlayLocation(value);
				}
				mapView.postInvalidate();
			}
		}
		else
		{
			awaitingFix = false;
		}
	}

	/**
	 * Expects a lowercased segment such as "id=12&northlat=45.5&eastlng=-73.6". Anything not
	 * starting with "id=" is ignored. The id ends at the first "&" or at the end. An id of -1
	 * moves to the current location. A link with a non-numeric part, or with "&northlat=" but no
	 * "&eastlng=" after it, is ignored too.
	 */
	private void handleDeepLink(String query)
	{
		if (query.indexOf("id=") == 0)
		{
			try
			{
				int idEnd = query.indexOf("&");
				if (idEnd == -1)
					idEnd = query.length();
				// The id digits lie between "id=" and idEnd, e.g. "id=12&northlat=..." gives
				// substring(3, 5) = "12".
				int id = Integer.parseInt(query.substring(3, idEnd));
				// Any id other than -1 moves the map only when coordinates follow; the id value is
				// not used beyond this check.
				if (id != -1)
				{
					int latIndex = query.indexOf("&northlat=", idEnd);
					if (latIndex != -1)
					{
						int lngIndex = query.indexOf("&eastlng=", latIndex);
						// Adding 10 skips "&northlat=" and adding 9 skips "&eastlng=", so
						// "&northlat=45.5&eastlng=-73.6" yields 45.5 and -73.6.
						latIndex += 10;
						double latitude = Double.parseDouble(query.substring(latIndex, lngIndex));
						double longitude = Double.parseDouble(query.substring(lngIndex + 9, query.length()));
						GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
						// Centers instantly and passes the tracker's fix so the location overlay
						// stays on the user.
						centerMap(point, true, locationHelper.fetchLocation());
					}
				}
				else
				{
					moveToCurrentLocation(false);
				}
			}
			catch (NumberFormatException | IndexOutOfBoundsException e)
			{
				// Ignored like any other link this map does not understand
			}
		}
	}

	/**
	 * Updates position of current location overlay.
	 * 
	 * @param value New "current" location
	 */
	private void updateOverlayLocation(Location value)
	{
		if (locationOverlay != null)
			locationOverlay.setLocation(value);
	}
	
	/**
	 * Prepares initial appearance of the map.
	 * 
	 * @param firstTimeRun true to skip moving the map to the current location
	 */
	private void initMap(boolean firstTimeRun)
	{
		mapView.setBuiltInZoomControls(true);

		// The overlay is created once and added only if it is missing, so repeated calls keep a
		// single copy.
		if (locationOverlay == null)
		{
			locationOverlay = new LocationOverlay(this);
			locationOverlay.showAccuracy = false;
		}
		
		List overlays = mapView.getOverlays();
		
		if (overlays.contains(locationOverlay) == false)
		{
			overlays.add(locationOverlay);
		}
		
		// Search and deep-link starts pass true and skip all positioning here, leaving it to their
		// own handling.
		if (firstTimeRun == false)
		{
			SharedPreferences appSettings = getSharedPreferences(getString(AppStrings.prefsName), Context.MODE_PRIVATE);
			// The firstTime preference defaults to true. The first plain launch goes to the
			// current location without a wait dialog and then stores false.
			boolean firstRun = appSettings.getBoolean("firstTime", true);
			if (firstRun)
			{
				moveToCurrentLocation(true);
				SharedPreferences.Editor editor = appSettings.edit();
				editor.putBoolean("firstTime", false);
				editor.commit();
			}
			else
			{
				FeedbackDialog.recordUsageAndMaybeShow(this);

				mapView.postDelayed(refreshTask, 50);
				
				boolean needWait = false;
				// Without a fresh fix, the best last-known location centers the map and
				// awaitingFix makes the next update recenter. The overlay gets null instead of
				// that older location.
				Location location = locationHelper.fetchLocation();
				if (location == null)
				{
					awaitingFix = true;
					location = locationHelper.getBestLastKnownLocation();
					needWait = true;
				}
				
				if (location != null)
				{
					GeoPoint point = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					centerMap(point, true, needWait == false ? location : null);
				}
				followingLocation = true;
			}
		}

		balloonView = (BaloonLayout) LayoutInflater.from(this).inflate(LayoutRes.balloon, null); 
		balloonView.setVisibility(View.GONE);
		balloonView.setOnClickListener(this);
		mapView.setOnTouchListener(this);
		
		// Uses fixed 200x100 params centered in the parent; showBalloon later adds the balloon
		// with MapView layout params instead.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 100);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		balloonView.setLayoutParams(params);

		// Each initMap call starts its own location update thread.
		new LocationUpdateThread(this, this).start();
	}
	
	/**
	 * Builds the visible rectangle as the center plus or minus half of each span and returns what
	 * ItemSearcher.setBounds reports. For example, center latitude 45000000 with a latitude span
	 * of 20000 gives north 45010000 and south 44990000.
	 */
	final boolean isWithinBounds()
	{
		GeoPoint center = mapView.getMapCenter();
		int lonSpan = mapView.getLongitudeSpan() / 2;
		int latSpan = mapView.getLatitudeSpan() / 2;
		GeoPoint northeastPoint = new GeoPoint(center.getLatitudeE6() + latSpan, center.getLongitudeE6() + lonSpan);
		GeoPoint southwestPoint = new GeoPoint(center.getLatitudeE6() - latSpan, center.getLongitudeE6() - lonSpan);
		return itemSearcher.setBounds(northeastPoint, southwestPoint);
	}
	
	/**
	 * Starts AppNavigator's map intent with an empty extras bundle. REORDER_TO_FRONT brings an
	 * existing map activity forward instead of stacking a new one.
	 */
	public static void launchMap(Context packageContext)
	{
		AppNavigator hostNavigator = AppNavigator.getInstance(packageContext);
		Intent intent = hostNavigator.getMapIntent(packageContext);
		intent.putExtras(new Bundle());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		packageContext.startActivity(intent);
	}

	/**
	 * Adds each item not yet placed as a marker, routed by type to one of three overlays: type 0,
	 * type 2, or all others. shownItemIds remembers placed ids so repeated results add no
	 * duplicate markers. A result with no items shows the hint toast instead.
	 */
	@Override
	public void onSearchFinished(ItemSearcher searcher)
	{
		ItemSet items = searcher.items;
		
		hintToast.cancel();
		
		MarkerOverlay overlay, overlayType0, overlayType2;
		
		List overlays = mapView.getOverlays();
		
		if (items.count > 0)
		{
			int len = items.items.length;
			
			// Fewer than two overlays means the marker overlays don't exist yet. They are appended
			// after the location overlay in the order default, type 0, type 2.
			if (overlays.size() < 2)
			{
				Drawable marker = getResources().getDrawable(AppDrawables.marker);
				marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
				overlay = new MarkerOverlay(marker, this);
				overlays.add(overlay);
				
				Drawable markerType0 = getResources().getDrawable(AppDrawables.markerType0);
				markerType0.setBounds(0, 0, markerType0.getIntrinsicWidth(), markerType0.getIntrinsicHeight());
				overlayType0 = new MarkerOverlay(markerType0, this);
				overlays.add(overlayType0);
				
				Drawable markerType2 = getResources().getDrawable(AppDrawables.markerType2);
				markerType2.setBounds(0, 0, markerType2.getIntrinsicWidth(), markerType2.getIntrinsicHeight());
				overlayType2 = new MarkerOverlay(markerType2, this);
				overlays.add(overlayType2);
			}
			else if (locationOverlay == overlays.get(0))
			{
				// When the location overlay is first, the marker overlays sit at indexes 1 to 3;
				// the branch below covers a list where they start at 0.
				overlay = (MarkerOverlay) overlays.get(1);
				overlayType0 = (MarkerOverlay) overlays.get(2);
				overlayType2 = (MarkerOverlay) overlays.get(3);
			}
			else
			{
				overlay = (MarkerOverlay) overlays.get(0);
				overlayType0 = (MarkerOverlay) overlays.get(1);
				overlayType2 = (MarkerOverlay) overlays.get(2);
			}
			
			for (int i = 0; i < len; i++)
			{
				DataItem item = items.items[i];
				int id = item.id;
				// The set holds boxed ids, so contains and add compare by value.
				if (shownItemIds.contains(id) == false)
				{
					switch (item.type)
					{
						case 0:
							overlayType0.addMarker(item.location, id, item.name, item.address, item.type);
							break;
						case 2:
							overlayType2.addMarker(item.location, id, item.name, item.address, item.type);
							break;
						default:
							overlay.addMarker(item.location, id, item.name, item.address, item.type);
							break;
					}
					shownItemIds.add(id);
				}
			}
			
			overlay.refresh();
			overlayType0.refresh();
			overlayType2.refresh();
		}
		else
		{
			hintToast.show();
		}
		
		mapView.invalidate();
		if (needsRedraw)
		{
			mapView.postInvalidate();
			needsRedraw = false;
		}
	}
	
	/**
	 * A shake works like the refresh menu item but records fromShake for the details view.
	 */
	@Override
	public final void onShake()
	{
		requestRefresh(true);
	}
	
	@Override
	public final Activity getContext()
	{
		return this;
	}
	
	/**
	 * Displays a balloon over a point on the map. Clicking a balloon opens details view for a location.
	 * 
	 * @param pt Point of origin for the balloon
	 * @param title Title to show on the balloon
	 * @param snippet Subtitle to show on the balloon
	 * @param itemId Id of the clicked item, or -1 for the current location
	 * @param type Data type of the clicked item
	 */
	public final void showBalloon(GeoPoint pt, String title, String snippet, int itemId, int type)
	{
		// Remove existing balloon first
		mapView.removeView(balloonView);
		
		// Display new balloon
		balloonView.setVisibility(View.VISIBLE);
		balloonView.itemId = itemId;
		String label = DetailsView.getTypeLabel(getResources(), type);
		balloonView.setDetailText(title, snippet, label);
		// The width caps at 400 px and is otherwise 10 px narrower than the map, e.g. 480 gives
		// 400 and 320 gives 310.
		int width = mapView.getWidth();
		if (width > 400)
			width = 400;
		else
			width -= 10;
		
		mapView.getController().animateTo(pt);

		// The balloon is 135 px tall, anchored by its bottom center 20 px above the point.
		mapView.addView(balloonView,
				new MapView.LayoutParams(width,
						135,
						pt, 0, -20, MapView.LayoutParams.BOTTOM_CENTER));
	}

	/**
	 * Lets code outside the activity clear suppressAutoCenter.
	 */
	static void clearSuppression(MainMapActivity activity)
	{
		activity.suppressAutoCenter = false;
	}
	
	/**
	 * Moves the location overlay to the tracker's latest fix, without dialogs.
	 */
	static void updateOverlay(MainMapActivity activity)
	{
		activity.updateOverlayLocation(LocationTracker.getCurrentLocation());
	}
	
	/**
	 * Hides the balloon without removing it; showBalloon removes it and adds it again.
	 */
	static void hideBalloon(MainMapActivity activity)
	{
		activity.balloonView.setVisibility(View.GONE);
	}
	
	/**
	 * Arms showDetailsOnFix so the next centerMap with a location opens the nearest item's
	 * details, then locates with the wait dialogs enabled.
	 */
	protected final void requestRefresh(boolean fromShake)
	{
		this.fromShake = fromShake;
		showDetailsOnFix = true;
		moveToCurrentLocation(false);
	}
	
	/**
	 * Turns on autoFollow and centers on a fresh fix when one exists. With noWaitDialog true and
	 * no fix, it falls back to the last known location, or else to a fixed default point, and
	 * waits for a fix. Whenever no location is found at all, a 20 s timeout is posted and the
	 * waiting toast is shown.
	 */
	protected final void moveToCurrentLocation(boolean noWaitDialog)
	{
		autoFollow = true;
		Location location;
		
		if (noWaitDialog == false)
			locationHelper.enableDialogs();
		
		boolean needWait = false;
		location = locationHelper.fetchLocation();
		
		if (location == null && noWaitDialog)
		{
			location = locationHelper.getBestLastKnownLocation();
			awaitingFix = true;
			needWait = true;
		}
		
		// Fall back to a default position
		if (location == null && noWaitDialog)
		{
			// A fixed fallback center in microdegrees, used only when there is neither a fix nor a
			// last-known location.
			centerMap(new GeoPoint(43652500, -79381667), noWaitDialog, null);
			awaitingFix = true;
		}
		
		if (location != null)
		{
			GeoPoint pt = new GeoPoint(
				(int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
			// A last-known location centers the map, but the overlay gets null because awaitingFix
			// is still waiting for a fix.
			centerMap(pt, noWaitDialog, needWait == false ? location : null);
		}
		else
		{
			awaitingFix = true;
			// The tracker's timeout task runs after 20000 ms unless onLocationUpdate removes it on
			// the first fix.
			mapView.postDelayed(locationHelper.timeoutTask, 20000L);
			locationHelper.showWaitingToast();
		}
	}
	
	/**
	 * Starts AppNavigator's default intent; onCreate shows the route button only when that intent
	 * is not null.
	 */
	protected final void openExternalPage()
	{
		AppNavigator navigator = AppNavigator.getInstance(this);
		Intent intent = navigator.getDefaultIntent(this); 
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == balloonView)
		{
			// Leaving the map for another view also ends following.
			suppressAutoCenter = false;
			followingLocation = false;
			ItemSearcher.noOp();
			// Id -1 marks the current-location balloon, which opens street view at the user's
			// position instead of details.
			if (balloonView.itemId == -1)
			{
				GeoPoint pt = locationHelper.getCurrentGeoPoint();
				if (pt != null)
				{
					// Microdegrees go back to degrees, e.g. 45500000 becomes 45.5, joined as
					// "lat,lng" for the cbll parameter.
					String coor = new StringBuilder(Double.toString(pt.getLatitudeE6() / 1E6)).append(",").
						append(Double.toString(pt.getLongitudeE6() / 1E6)).toString();
					String req = "google.streetview:cbll=" + coor + "&cbp=1,180,,0,1.0"; 
					final Intent intent = 
			    	    new Intent(Intent.ACTION_VIEW,
			    	               Uri.parse(req));
					try
					{
						startActivity(intent);
					}
					catch (Exception e)
					{
						// Ignored, the street view may not be available on the device
					}
				}
			}
			else
			{
				DetailsView.openDetails(this, balloonView.itemId, false);
			}
		}
		else if (v == aboutButton)
		{
			AboutViewActivity.openAboutView(this);
		}
		else if (v == recenterButton)
		{
			moveToCurrentLocation(false);
		}
		else if (v == listButton)
		{
			ItemsListView.start(this);
		}
		else if (v == routeButton)
		{
			openExternalPage();
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.mainMap);

        initialLoad = true;
        itemSearcher.setListener(this);
        
        LinearLayout mapContainer = ((LinearLayout)findViewById(ViewRes.mapContainer));
        // Choose the maps API key by the app signature
        String apik = AppSignatureChecker.isSignatureValid(this) ? "YOUR_MAPS_API_KEY_RELEASE" : "YOUR_MAPS_API_KEY_DEBUG";
        // The maps key depends on whether the app signature checks valid, so the MapView is built
        // in code with that key rather than from the layout.
        mapView = new MapView(this, apik);
        mapView.setEnabled(true);
        mapView.setClickable(true);
        needsRedraw = true;
        
        // The container is required; a layout without it stops creation here.
        if (mapContainer == null)
        {
        	throw new NullPointerException("mapContainer is null");
        }
        mapContainer.addView(mapView);

        // Add the ad banner
        AdBannerHelper.addBanner(this, findViewById(ViewRes.adContainer));

        // The tracker must be attached before initMap runs, since initMap reads it.
        locationHelper = LocationTracker.attach(this);
        locationHelper.enableDialogs();

        shakeDetector = ShakeDetector.getInstance(this);
        
        aboutButton = (ImageView)findViewById(ViewRes.aboutButton);
        aboutButton.setOnClickListener(this);
        aboutButton.setOnTouchListener(this);
        listButton = (ImageView)findViewById(ViewRes.listButton);
        listButton.setOnClickListener(this);
        listButton.setOnTouchListener(this);
        
        AppNavigator navigator = AppNavigator.getInstance(this);
        // The route button stays hidden unless AppNavigator supplies a default intent, so
        // routeButton may remain null.
        if (navigator.getDefaultIntent(this) != null)
        {
	        routeButton = (ImageView)findViewById(ViewRes.routeButton);
	        routeButton.setVisibility(View.VISIBLE);
	        routeButton.setOnClickListener(this);
	        routeButton.setOnTouchListener(this);
        }
        
        recenterButton = (ImageView)findViewById(ViewRes.recenterButton);
        recenterButton.setOnClickListener(this);
        recenterButton.setOnTouchListener(this);
        
        // Built once and reused for every empty search result.
        hintToast = Toast.makeText(this, getResources().getString(AppStrings.noItemsHint), Toast.LENGTH_SHORT);
        hintToast.setGravity(Gravity.TOP | Gravity.RIGHT, 3, 55);
        
        Intent intent = getIntent();
        // Search, view and plain launches each call initMap, but only the plain launch lets it
        // position the map.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
        	initMap(true);
        	String rawQuery = intent.getStringExtra(SearchManager.QUERY);
        	// The query is lowercased for geocoding, while the raw text goes into the not-found
        	// message.
        	String query = rawQuery == null ? "" : rawQuery.toLowerCase();
        	if (query.length() > 0)
        	{
        		if (geocoder == null)
        		{
               		geocoder = new Geocoder(this, Locale.CANADA);
        		}
        		List addresses = FinderSearchProvider.searchAddresses(query, geocoder);
        		boolean valid = false;
        		// Only the first geocoded address is used.
        		if (addresses != null && addresses.size() > 0)
        		{
        			Address address = (Address)addresses.get(0);
					GeoPoint point = new GeoPoint(
							(int) (address.getLatitude() * 1E6),
							(int) (address.getLongitude() * 1E6));
					centerMap(point, true, locationHelper.fetchLocation());
					valid = true;
        		}
        		if (valid == false)
        		{
        			Toast invalidAddressHint = Toast.makeText(this, String.format(getResources().getString(AppStrings.addressNotFound), rawQuery), Toast.LENGTH_LONG);
        			invalidAddressHint.setGravity(Gravity.TOP | Gravity.RIGHT, 3, 55);
        			invalidAddressHint.show();
					updateOverlayLocation(locationHelper.fetchLocation());
        		}
    			// A refresh is scheduled whether or not the address was found; an empty query
    			// skips it.
    			mapView.postDelayed(refreshTask, 50);
        	}
        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
        	// The lowercased last path segment is parsed as the deep link, e.g.
        	// "id=12&northlat=45.5&eastlng=-73.6".
        	String mt = intent.getData().getLastPathSegment().toLowerCase();
        	initMap(true);
        	handleDeepLink(mt);
        }
        else
        {
        	initMap(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	getMenuInflater().inflate(MenuIds.menuOptions, menu);

    	return true;
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// A reused activity handles new view links; any other intent only posts a refresh after 50
    	// ms.
    	if (Intent.ACTION_VIEW.equals(intent.getAction()))
    	{
        	String mt = intent.getData().getLastPathSegment().toLowerCase();
        	handleDeepLink(mt);
    	}
    	else
    	{
    		mapView.postDelayed(refreshTask, 50);
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean handled = true;
    	if (item.getItemId() == ViewRes.menuList)
    	{
    		ItemsListView.start(this);
    	}
    	else if (item.getItemId() == ViewRes.menuSearch)
    	{
    		onSearchRequested();
    	}
    	else if (item.getItemId() == ViewRes.menuLocate)
    	{
    		this.moveToCurrentLocation(false);
    	}
    	else if (item.getItemId() == ViewRes.menuAbout)
    	{
    		AboutViewActivity.openAboutView(this);
    	}
    	else if (item.getItemId() == ViewRes.menuRefresh)
    	{
    		Toast refreshingHint = Toast.makeText(this, getResources().getString(AppStrings.refreshingHint), Toast.LENGTH_SHORT);
    		refreshingHint.show();
    		
    		// Refreshes like a shake, but with fromShake false.
    		this.requestRefresh(false);
    	}
    	else
    	{
    		handled = super.onOptionsItemSelected(item);
    	}
    	
    	return handled;
    }

    /**
     * Stops location updates and shake detection and detaches this activity as callback and
     * listener; onResume undoes each step.
     */
    @Override
    public void onPause()
    {
    	paused = true;
    	this.locationHelper.stopUpdates();
    	this.locationHelper.clearCallback(this);
    	
    	shakeDetector.unregister();
    	shakeDetector.removeListener(this);
    	super.onPause();
    }

    @Override
    protected void onResume()
    {
    	paused = false;
    	super.onResume();
    	
    	itemSearcher.resetPending();
    	itemSearcher.setListener(this);
    	
    	this.locationHelper.setCallback(this);
    	locationHelper.startUpdates();
    	
    	shakeDetector.setListener(this);
    	shakeDetector.register();
    	
    	// After the first load, a missing fix clears the overlay and waits for the next update to
    	// recenter.
    	if (initialLoad == false)
    	{
    		if (this.locationHelper.fetchLocation() == null)
    		{
    			awaitingFix = true;
    			updateOverlayLocation(null);
    		}
    	}
    	// A refresh is posted on every resume.
    	mapView.postDelayed(refreshTask, 50);
    }

	/**
	 * Starts the analytics session.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(AppStrings.analyticsKey));
	}
	
	/**
	 * Ends the analytics session.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
	/**
	 * Hides the balloon when a touch ends; other touch events turn following off when the visible area changed.
	 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
    	if (ev.getAction() == MotionEvent.ACTION_UP)
    	{
    		if (followingLocation == false && balloonView.pressed == false)
    			balloonView.setVisibility(View.GONE);
    	}
    	else
    	{
    		// Any event other than touch-up, when setBounds reports true for the visible area,
    		// marks following and stamps the touch time. It also turns off autoFollow, so later
    		// fixes only move the overlay.
    		if (isWithinBounds())
    		{
    			suppressAutoCenter = true;
    			followingLocation = true;
    			autoFollow = false;
    			lastTouchTime = System.currentTimeMillis();
    		}
    	}
    	return super.dispatchTouchEvent(ev);
    }
  
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    	if (v == balloonView)
    	{
    		// Touches on the balloon are handled by its click listener
    	}
    	else if (v == aboutButton || v == listButton || v == recenterButton || v == routeButton)
    	{
			// Buttons are highlighted while pressed and cleared on release, outside or cancel;
			// returning false lets their click listeners still run.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				v.setBackgroundColor(Color.rgb(255, 151, 48));
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				v.setBackgroundColor(Color.TRANSPARENT);
			}
    	}
    	else
    	{
    		// A touch on the map while a balloon shows hides it and consumes the event.
    		if (balloonView.getVisibility() == View.VISIBLE)
    		{
	    		balloonView.setVisibility(View.GONE);
	    		return true;
    		}
   		}
    	return false;
    }
}
