/*
 * Start screen with three image buttons and two text links, where this activity is both the click
 * and the touch listener for all five. onCreate binds the views into fields. onClick matches the
 * tapped view by identity against those fields and starts either an AppNavigator intent or a
 * browser view of a URL from string resources. onTouch only paints a pressed highlight, and
 * onStart and onStop open and close an analytics session.
 */
package tallaria.android.cibclocations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import tallaria.android.finderbase.AppNavigator;

public class MobileBankingActivity extends Activity 
implements View.OnClickListener, View.OnTouchListener {

	private ImageView aboutButton;
	private ImageView listButton;
	private ImageView mapButton;
	private TextView nativeAppView;
	private TextView siteView;

	@Override
	public void onClick(View v) {
		if (v == aboutButton) {
			Intent i = 
				AppNavigator.getInstance(this).getAboutIntent(this);
			// REORDER_TO_FRONT brings an existing instance of the target activity forward rather
			// than stacking another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(i);
        } else if (v == mapButton) {
        	Intent i = 
        		AppNavigator.getInstance(this).getMapIntent(this);
        	// An empty bundle is attached so that getExtras() in the map activity returns a bundle
        	// rather than null.
        	i.putExtras(new Bundle());
        	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	startActivity(i);
		} else if(v==listButton){
			Intent i=
			AppNavigator.getInstance(this).getItemsIntent(this);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		} else if (v == nativeAppView) {
			// Both links view a URL taken from string resources in whatever app handles
			// ACTION_VIEW for it.
			Uri destUrl = Uri.parse(getString(R.string.nativeAppUrl));
			Intent intent = new Intent(Intent.ACTION_VIEW, destUrl);
			startActivity(intent);
		} else if (v == siteView) {
			Uri destUrl = Uri.parse(getString(R.string.mobileSiteUrl));
			Intent intent = new Intent(Intent.ACTION_VIEW, destUrl);
			startActivity(intent);
		}
			
	}
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banking_view);
        
        // Each lookup needs its id to exist in banking_view; a missing id returns null and the
        // next call on it throws.
        aboutButton = (ImageView)findViewById(R.id.bank_about_button);
        //TODO maybe check for null here
        aboutButton.setOnClickListener(this);
        aboutButton.setOnTouchListener(this);
     	listButton=(ImageView)findViewById(R.id.bank_list_button);
     	listButton.setOnClickListener(this);
     	listButton.setOnTouchListener(this);
     	mapButton = (ImageView)findViewById(R.id.bank_map_button);
     	mapButton.setOnClickListener(this);
     	mapButton.setOnTouchListener(this);
     	nativeAppView = (TextView)findViewById(R.id.bank_nativeAppTextView);
     	nativeAppView.setOnClickListener(this);
     	nativeAppView.setOnTouchListener(this);
     	siteView = (TextView)findViewById(R.id.bank_siteTextView);
     	siteView.setOnClickListener(this);
     	siteView.setOnTouchListener(this);
     	      
    }
    
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.track));

	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public boolean onTouch(View view, MotionEvent event) {

		// Returning false leaves the touch unconsumed, so the view still handles it itself and
		// fires onClick.
		boolean result = false;
		
		if ( view==this.aboutButton ||
			 view==this.mapButton ||
			 view==this.listButton ||
			 view==this.nativeAppView ||
			 view==this.siteView)
		{
		    // Down paints the highlight, and up, outside and cancel all clear it, so a cancelled
		    // gesture does not leave the view coloured.
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    	view.setBackgroundColor(Color.rgb(0xFF, 0x97, 0x30));
		    } else if (event.getAction() == MotionEvent.ACTION_UP
		    		   || event.getAction() == MotionEvent.ACTION_OUTSIDE
		    		   || event.getAction() == MotionEvent.ACTION_CANCEL) {
		    	view.setBackgroundColor(Color.TRANSPARENT);
		    }
		}
		
		return result;
	}

}
