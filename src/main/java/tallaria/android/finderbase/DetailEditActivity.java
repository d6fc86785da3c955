/*
 * Shows one item, found by the int "id" extra, in editable text fields beside map, list and about
 * buttons. onCreate looks the item up through ItemSearcher. If none is found, it calls
 * showFatalDialog and binds nothing. Otherwise it insists that the three buttons exist, registers
 * this activity as their click and touch listener, and copies address, description, phone and name
 * into the fields. Button clicks only navigate to other screens.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import tallaria.android.finderbase.data.DataItem;

/**
 * Shows the details of a DataItem in editable fields
 */
public class DetailEditActivity extends Activity 
	implements OnClickListener, OnTouchListener {
	private DataItem item;
	private int itemId;
	
	private ImageView aboutButton;
	private ImageView listButton;
	private ImageView mapButton;

	
	@Override
	public void onClick(View v) {
        if ( v == mapButton){
        	MainMapActivity.launchMap(this);
        } else if (v == listButton) {
			ItemsListView.start(this);
	    } else if (v == aboutButton) { 
    		AboutViewActivity.openAboutView(this);
	    }
        
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.detailEditView);
		
		Intent intent = getIntent(); 
		Bundle extras = intent.getExtras();
		// Callers must supply extras: getExtras() is null without them and this line throws, while
		// a missing "id" key reads as 0.
		itemId = extras.getInt("id");
		
		// The item is looked up again from the id rather than passed in, so this screen depends on
		// ItemSearcher knowing it.
		item = ItemSearcher.instance.findItemById(itemId, this);
		if (item == null) {
			AppSignatureChecker.showFatalDialog(this, AppStrings.itemNotFound);
		} 
		else {
			aboutButton = (ImageView)findViewById(ViewRes.editAboutButton);

	        // check for possible null condition and throw an
			// exception in that case
	    	if (aboutButton == null) {
	    		// Throwing with a message names the missing layout view instead of failing later
	    		// on a bare null.
	    		throw new NullPointerException("Missing about Button");
	    	}
	    	aboutButton.setOnClickListener(this);
	    	aboutButton.setOnTouchListener(this);

			mapButton = (ImageView)findViewById(ViewRes.editMapButton);
	        // check for possible null condition and throw an
			// exception in that case
	    	if (mapButton == null) {
	    		throw new NullPointerException("Missing map Button");
	    	}
	    	mapButton.setOnClickListener(this);
	    	mapButton.setOnTouchListener(this);

	    	listButton = (ImageView)findViewById(ViewRes.editListButton);
	    	if(listButton == null){
	    		throw new NullPointerException("Missing list Button");
	    	}
	    	listButton.setOnClickListener(this);
	    	listButton.setOnTouchListener(this);
	    	
   			if (item != null) {
   				EditText editText = (EditText)findViewById(ViewRes.editAddress);
    			editText.setText(item.address);

    			editText = (EditText)findViewById(ViewRes.editDescription);
    			editText.setText(item.description);

    			editText = (EditText)findViewById(ViewRes.editPhone);
    			// A null phone leaves the field with whatever text the layout gives it.
    			if (item.phone != null) {
    				editText.setText(item.phone);
    			}

    			editText = (EditText)findViewById(ViewRes.editName);
    			editText.setText(item.name);
			}
		}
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

		// Returning false keeps the touch unconsumed so onClick still fires. Gray shows while the
		// button is pressed and is cleared on up, outside or cancel.
		boolean result = false;
		
		if ( view==this.mapButton ||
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
