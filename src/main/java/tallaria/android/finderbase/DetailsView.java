/*
 * Detail screen for one item chosen by the "id" extra. It shows the item's name, type label,
 * address, description, phone and distance, and offers dialling, sharing, directions, street view
 * and navigation to the map, list and about screens. As a LocationHost, it attaches a
 * LocationTracker in onCreate. onResume registers this activity as the tracker's callback and
 * starts updates, onPause clears the callback and stops them, and openDirections asks the tracker
 * for the current location. The static shakeEnabled flag is shared by every instance and by
 * openDetails, and onStart and onStop bracket an analytics session.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;

import tallaria.android.finderbase.data.DataItem;

public class DetailsView extends Activity 
implements OnClickListener, OnTouchListener, LocationHost {

	/**
	 * Null when the lookup in onCreate fails; handlers that read it rely on the success path
	 * having run.
	 */
	DataItem item;
	private LocationTracker locator;
	private int itemId;
	private TableRow phoneRow;
	private TableRow shareRow;
	private boolean fromShake;
	
	private ImageView aboutButton;
	private ImageView listButton;
	private ImageView mapButton;
	
	/**
	 * Static, so one value is shared by every DetailsView and by openDetails; the shake checkbox
	 * starts from it.
	 */
	static boolean shakeEnabled = false;
	
	/**
	 * Fetches all three labels, then maps type 0, 1 and 2 to them; any other id returns the empty
	 * string. For example, typeId 1 gives typeLabelSecond.
	 */
	public static String getTypeLabel(Resources res, int typeId) {
		String firstLabel = res.getString(AppStrings.typeLabelFirst);
		String secondLabel = res.getString(AppStrings.typeLabelSecond);
		String thirdLabel = res.getString(AppStrings.typeLabelThird);
		String result = "";
		
		switch (typeId){
		case 0: result = firstLabel;
			break;
		case 1: result = secondLabel;
			break;
		case 2: result = thirdLabel; 
			break;
		}
	
		return result;
	}
	
	public static void openDetails(Context context, int dataItemID, boolean fromShake) {
		// The launch is skipped only when both flags hold: fromShake true with shakeEnabled false
		// opens the screen, but both true does nothing. The "id" and "shake" extras are what
		// onCreate reads back.
		if (!(fromShake && shakeEnabled )) {
			Intent detailsIntent = new Intent(context, DetailsView.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", dataItemID);
			bundle.putBoolean("shake", fromShake);
			detailsIntent.putExtras(bundle);
			context.startActivity(detailsIntent);
		}
	}

	static void openStreetView(DetailsView view) {
		GeoPoint geoP = view.item.location;
		// GeoPoint stores microdegrees, so dividing by 1E6 gives degrees: a latitudeE6 of 1500000
		// becomes "1.5". The two values are then joined as "lat,lng".
		String loc = Double.toString(geoP.getLatitudeE6() / 1E6);
		loc = loc + "," + Double.toString(geoP.getLongitudeE6() / 1E6);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("google.streetview:cbll=" + loc + "&cbp=1,180,,0,1.0"));
		// Any exception from starting the activity, such as no app handling the scheme, is
		// swallowed and the tap does nothing.
		try {
			view.startActivity(intent);
		}
		catch (Exception e) {
			// nothing to do if street view cannot be opened
		}
	}

	public final void openDirections() {
		GeoPoint geoPFrom = 
			LocationTracker.toGeoPoint(locator.getLocation(true));

		// Directions need a current position from the tracker; when it converts to null, the
		// method does nothing.
		if (geoPFrom != null) {

		GeoPoint geoPTo = 
		item.location;
		
		String fromLoc = Double.toString((geoPFrom.getLatitudeE6()) / 1E6);
		fromLoc = fromLoc + "," + Double.toString((geoPFrom.getLongitudeE6() / 1E6));
		
		String toLoc = Double.toString(geoPTo.getLatitudeE6() / 1E6); 
		toLoc = toLoc + "," + Double.toString(geoPTo.getLongitudeE6() / 1E6 ); 
		
		// With GPS on, it first tries turn-by-turn navigation to the destination only. It returns
		// if that starts, and falls through to the maps URL if starting it throws.
		if (locator.isGpsEnabled()) {
			try {
				String uri =
					"google.navigation:q=" + toLoc;
				startActivity(
					new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(uri)));
				return;
			}
			catch (Exception e) {
	    		// just fall through and open the maps activity
			}
		} 
		// The fallback gives both start and destination, e.g. saddr=1.5,2.25&daddr=3.0,4.0.
		String navString = "http://maps.google.com/maps?saddr=" + fromLoc +
							"&daddr=" + toLoc;
		Intent intent = new Intent(Intent.ACTION_VIEW, 
					   Uri.parse(navString));		   
		// Naming the maps app's activity makes the intent explicit, so the URL is not offered to a
		// browser or chooser.
		intent.setClassName("com.google.android.apps.maps", 
							"com.google.android.maps.MapsActivity");
		startActivity(intent);
		}
	}
	
	@Override
	public final void onLocationUpdate(Location loc) {
	}

	@Override
	public final Activity getContext() {
		return this;
	}
	

	@Override
	public void onClick(View v) {
		if (v == phoneRow) {
			// ACTION_DIAL opens the dialer with the number filled in, without placing the call.
			// phoneRow only gets this listener when a phone number is present.
			Uri numurl = Uri.parse("tel:"+this.item.phone); 
			Intent intent = new Intent(Intent.ACTION_DIAL, numurl );
			startActivity(intent);				
        } else if (v == shareRow) {
        	Resources res = this.getResources();
			String typeLabel = getTypeLabel(res, item.type);
        	Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        	myIntent.setType("text/plain");
        	String coupon = getString(AppStrings.shareCoupon);
        	String subjectFormat = getString(AppStrings.shareSubjectFormat);
        	myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
        			String.format(subjectFormat, typeLabel));
        	String body = getString(AppStrings.shareBodyFormat);
        	String shareType = getString(AppStrings.shareLinkType);
        	// An empty shareLinkType shares the plain address; otherwise the link is built from
        	// the type and the item's encoded id. The body format receives the type label, link
        	// and coupon in that order.
        	String shareLink = shareType.length() == 0 ? 
        			this.item.address :
        			"http://www.finder-links.example/SM/"+
        			shareType + "/"+
        			Integer.toString(this.item.getEncodedId());
        	myIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
        			String.format(
        					body, 
        					typeLabel,
        					shareLink,
        					coupon));
        
        	startActivity(Intent.createChooser(myIntent, getString(AppStrings.shareChooserTitle)));		
		} else if (v == mapButton){
	        MainMapActivity.launchMap(this);
	    } else if(v == listButton){
			ItemsListView.start(this);
		} else if (v == aboutButton) {
			AboutViewActivity.openAboutView(this);
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.detailsView);

		AdBannerHelper.addBanner(this, this.findViewById(ViewRes.detailsBanner)); 
		
		// Attached here so that onResume and onPause find locator already set.
		locator = LocationTracker.attach(this);
		
		Intent intent = getIntent(); 
		Bundle extras = intent.getExtras();
		itemId = extras.getInt("id");
		// A missing "shake" extra defaults to false and a missing "id" reads as 0, but no extras
		// at all makes getExtras() null and throws.
		fromShake = extras.getBoolean("shake", false);
		
		item = ItemSearcher.instance.findItemById(itemId, this);
		// On failure nothing else is bound, so the view fields stay null and the onTouch
		// comparisons never match.
		if (item == null) {
			AppSignatureChecker.showFatalDialog(this, AppStrings.itemNotFound);
		} else {
			aboutButton = (ImageView)findViewById(ViewRes.detailsAboutButton);

	        // check for possible null condition and throw an
			// exception in that case
	    	if (aboutButton == null) {
	    		throw new NullPointerException("Missing about Button");
	    	}
	    	aboutButton.setOnClickListener(this);
	    	aboutButton.setOnTouchListener(this);
	    	
			mapButton = (ImageView)findViewById(ViewRes.detailsMapButton);
	        // check for possible null condition and throw an
			// exception in that case
	    	if (mapButton == null) {
	    		throw new NullPointerException("Missing map Button");
	    	}
	    	mapButton.setOnClickListener(this);
	    	mapButton.setOnTouchListener(this);
	    	
	    	listButton = (ImageView)findViewById(ViewRes.detailsListButton);
	    	if(listButton == null){
	    		throw new NullPointerException("Missing list Button");
	    	}
	    	listButton.setOnClickListener(this);
	    	listButton.setOnTouchListener(this);
	    	
	    	View checkBox = findViewById(ViewRes.detailsShakeContainer); // contains the shake checkbox
	    	// The checkbox appears when shake is on globally or this screen came from a shake. Its
	    	// initial state mirrors shakeEnabled, and its listener is handed this activity.
	    	// Otherwise both the hint and the container are hidden.
	    	if (shakeEnabled || fromShake) { 
	    		// Setup shake checkbox and event handling
	    		CheckBox detailsCheckBox = (CheckBox)findViewById(ViewRes.detailsShakeCheckBox);
	    		detailsCheckBox.setChecked(shakeEnabled);
	    		DetailsCheckedListener listener = new DetailsCheckedListener(this);
	    		detailsCheckBox.setOnCheckedChangeListener(listener);
	    	} else { 
	    		findViewById(ViewRes.detailsShakeHint).setVisibility(View.GONE);
	    		checkBox.setVisibility(View.GONE);
	    	}
	    	
   			if (item != null) {
   				TextView addressView = (TextView)findViewById(ViewRes.detailsAddress);
    			addressView.setText(item.address);

    			Resources res = this.getResources();

    			TextView descriptionView = 
    				(TextView)findViewById(ViewRes.detailsDescription);
    			descriptionView.setText(item.description);

    			this.shareRow = (TableRow)findViewById(ViewRes.detailsShareRow);
    			this.shareRow.setOnClickListener(this);
    			this.shareRow.setOnTouchListener(this);

    			this.phoneRow = (TableRow)findViewById(ViewRes.detailsPhoneRow);
    			TextView phoneView = (TextView)findViewById(ViewRes.detailsPhoneText);
    			// Only a non-empty phone makes the row tappable. Otherwise the phone row and the
    			// row holding its label are both removed from the table.
    			if (item.phone != null && item.phone.length() > 0) {
    				phoneView.setText(item.phone);
    				this.phoneRow.setOnClickListener(this);
    				this.phoneRow.setOnTouchListener(this);
    			} else {
    				// remove the rows if no phone number present
    				// this is a bit of a hack
    				TableLayout phoneLayout = ((TableLayout)this.phoneRow.getParent());
    				phoneLayout.removeView(this.phoneRow);
    				phoneLayout.removeView( (TableRow)findViewById(ViewRes.detailsPhoneLabel).getParent() );
    			}
    			
    			TextView nameView = (TextView)findViewById(ViewRes.detailsName);
    			nameView.setText(item.name);

    			String firstLabel = res.getString(AppStrings.typeLabelFirst);
    			String secondLabel = res.getString(AppStrings.typeLabelSecond);
    			String thirdLabel = res.getString(AppStrings.typeLabelThird);

    			TextView typeLabelView = 
    				(TextView)findViewById(ViewRes.detailsType);

    			// Same 0/1/2 mapping as getTypeLabel; any other type leaves the layout's text in
    			// place.
    			switch (this.item.type){
    			case 0: typeLabelView.setText(firstLabel);
    				break;
    			case 1: typeLabelView.setText(secondLabel);
    				break;
    			case 2: typeLabelView.setText(thirdLabel); 
    				break;
    			}
	    		
    			// Display the distance to the item
    			TextView rulerLabel = (TextView)findViewById(ViewRes.detailsDistance);
    			// Computed once from the tracker at creation; onLocationUpdate does not refresh
    			// it.
    			rulerLabel.setText(LocationTracker.formatDistance(this.item.location, this));
			}

	    	// Setup the directions button
	    	View openMapsButton = findViewById(ViewRes.detailsDirectionsButton);

	    	if (openMapsButton == null) {
	    		throw new NullPointerException("Cannot find directions button");
	    	}

	    	// Directions and street view get separate listener objects holding this activity,
	    	// rather than going through onClick.
	    	DetailsDirectionsListener action = new DetailsDirectionsListener(this);
	    	openMapsButton.setOnClickListener(action);

	    	View streetViewButton = findViewById(ViewRes.detailsStreetViewButton);
	        // check for possible null condition and throw an
			// exception in that case
	    	if (streetViewButton == null) {
	    		throw new NullPointerException("Cannot find streetViewButton button");
	    	}

	    	DetailsStreetViewListener viewAction = new DetailsStreetViewListener(this);
	    	streetViewButton.setOnClickListener(viewAction);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menuFirst, menu);
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		if (item.getItemId() == ViewRes.menuDetailsList) {
			ItemsListView.start(this);
		} else if (item.getItemId() == ViewRes.menuDetailsMap) {			
	        MainMapActivity.launchMap(this);
		} else if (item.getItemId() == ViewRes.menuDetailsAbout) { 
    		AboutViewActivity.openAboutView(this);
		} else if (item.getItemId() == ViewRes.menuDetailsDirections) { 
    		this.openDirections();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
	    return result;
	}

	@Override
	public void onPause() {
		// Unregisters this activity before stopping updates; onResume registers and starts again
		// in the reverse order.
		locator.clearCallback(this);
		locator.stopUpdates();
		super.onPause();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		locator.setCallback(this); 
		locator.startUpdates();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				getResources().getString(AppStrings.trackingKey));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// implements onTouch method in OnTouchListener
	public boolean onTouch(View view, MotionEvent event) {

		// false keeps the touch unconsumed so onClick still fires. Gray marks the pressed view
		// until up, outside or cancel.
		boolean result = false;
		
		if ( view==this.phoneRow ||
			 view==this.shareRow ||
			 view==this.mapButton ||
			 view==this.aboutButton ||
			 view==this.listButton )
		{
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    	view.setBackgroundColor(Color.GRAY);
		    } else if (event.getAction() == MotionEvent.ACTION_UP
		    		   || event.getAction() == MotionEvent.ACTION_OUTSIDE
		    		   || event.getAction() == MotionEvent.ACTION_CANCEL) {
		    	view.setBackgroundColor(Color.TRANSPARENT);
		    }
		}
		
		return result;
	}

}
