/*
 * About screen with rows for share, feedback, help, support, FAQ, privacy and homepage, plus the
 * app's version label. onCreate binds six rows and setupHomepageLink binds the seventh, and each
 * row gets this activity as its click and touch listener. onClick matches the tapped row by
 * identity and then opens a share chooser, starts another activity, or views a URL from string
 * resources. The options menu reaches the map, the list or share, and onStart and onStop bracket
 * an analytics session. Other screens reach this one through the static openAboutView, which asks
 * AppNavigator for the intent.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class AboutViewActivity extends Activity 
	implements OnClickListener, OnTouchListener {

	private LinearLayout feedbackLayout;
	private LinearLayout shareLayout;
	private LinearLayout helpLayout;
	private LinearLayout homepageLayout;
	private LinearLayout supportLayout;
	private LinearLayout faqLayout;
	private LinearLayout privacyLayout;
		
	/**
	 * Builds a plain-text ACTION_SEND with subject and body from resources and wraps it in a
	 * chooser, so the user picks the target app each time instead of a remembered default.
	 */
	private static void shareApp (Activity context) {
    	Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
    	myIntent.setType("text/plain");
    	myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(AppStrings.shareAppSubject));
    	myIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(AppStrings.shareAppText));
    	context.startActivity(Intent.createChooser(myIntent, context.getString(AppStrings.shareChooserTitle)));		
	}
	
	public static void openAboutView(Context context) {
		// Asking AppNavigator for the intent lets a navigator subclass substitute its own
		// activity, the same way CibcViewsFactory substitutes the map and default intents.
		Intent aboutIntent = 
			AppNavigator.getInstance(context).getAboutIntent(context);
        context.startActivity(aboutIntent);
	}
	
	/**
	 * Rows are matched by identity against the fields set in onCreate and setupHomepageLink.
	 */
	public void onClick(View v) {
		if (v == this.shareLayout) {
        	AboutViewActivity.shareApp(this);
        } else if (v == this.feedbackLayout) {
        	startActivity(new Intent(this, FeedbackDialog.class));
        } else if (v == this.helpLayout) {
			Uri destUrl = Uri.parse(getString(AppStrings.helpUrl)); 
			Intent intent = new Intent(Intent.ACTION_VIEW, destUrl);
			startActivity(intent);                        
		} else if (v == this.supportLayout) {
			Uri destUrl = Uri.parse(getString(AppStrings.supportUrl)); 
			Intent intent = new Intent(Intent.ACTION_VIEW, destUrl);
			startActivity(intent);                        
        } else if (v == this.faqLayout) {
        	FaqActivity.start(this);
        } else if (v == this.privacyLayout) {
        	Uri destUrl = Uri.parse(getString(AppStrings.privacyUrl)); 
        	Intent intent = new Intent(Intent.ACTION_VIEW, destUrl);
        	startActivity(intent);
        } else if (v == this.homepageLayout) {
        	// Reachable only when the homepage URL is non-empty, because setupHomepageLink hides
        	// the row otherwise.
        	String url = getString(AppStrings.homepageUrl);
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
   			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.aboutView);
		
		shareLayout = (LinearLayout)findViewById(ViewRes.aboutShareLayout);
		shareLayout.setOnClickListener(this);
		shareLayout.setOnTouchListener(this);
				
	    feedbackLayout = (LinearLayout)findViewById(ViewRes.aboutFeedbackLayout);
	    feedbackLayout.setOnClickListener(this);
	    feedbackLayout.setOnTouchListener(this);
	    
	    helpLayout = (LinearLayout)findViewById(ViewRes.aboutHelpLayout);
	    helpLayout.setOnClickListener(this);
	    helpLayout.setOnTouchListener(this);
	    
	    supportLayout = (LinearLayout)findViewById(ViewRes.aboutSupportLayout);
	    supportLayout.setOnClickListener(this);
	    supportLayout.setOnTouchListener(this);
	    
	    faqLayout = (LinearLayout)findViewById(ViewRes.aboutFaqLayout);
	    faqLayout.setOnClickListener(this);
	    faqLayout.setOnTouchListener(this);

	    privacyLayout = (LinearLayout)findViewById(ViewRes.aboutPrivacyLayout);
	    privacyLayout.setOnClickListener(this);
	    privacyLayout.setOnTouchListener(this);

		PackageManager pm = getPackageManager();
		// Stays "unknown" if the package lookup throws, so the label is still set.
		String version = "unknown";
		try {
			PackageInfo packageInfo = 
				pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (NameNotFoundException ex) { 
			// yes, the exception is ignored
		}

		// The label resource is a format string whose placeholder receives the version name.
		String labelFormat = getString(AppStrings.versionLabel);
		TextView textView = (TextView)findViewById(ViewRes.aboutVersionText);
		textView.setText(String.format(labelFormat, version));		
		
		// homepageLayout stays null until this call, which binds the last row that onClick and
		// onTouch compare against.
		setupHomepageLink();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        // Inflates the menu resource named menuSearch; returning true makes the menu show.
        inflater.inflate(MenuIds.menuSearch, menu);
        return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled ids keep true; any other id takes the superclass's answer.
		boolean result = true;
		
		if (item.getItemId() == ViewRes.menuAboutMap) {
        	Intent i = 
        		AppNavigator.getInstance(this).getMapIntent(this);
        	// Same empty extras bundle and reorder flag as the start screen's map button, so an
        	// already open map is brought forward.
        	i.putExtras(new Bundle());
        	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	startActivity(i);
		} else if (item.getItemId() == ViewRes.menuAboutShare) {			
    		AboutViewActivity.shareApp(this);
		} else if (item.getItemId() == ViewRes.menuAboutList) {
			Intent i=
			AppNavigator.getInstance(this).getItemsIntent(this);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);  
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
	    return result;
	}


	@Override
	public void onStart() {
		super.onStart();
		// The session key comes from the trackingKey string resource.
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

		// Returning false lets the row process the touch itself, so onClick still follows. Gray
		// marks the pressed row until up, outside or cancel.
		boolean result = false;

		if (view == this.feedbackLayout || view == this.shareLayout
				|| view == this.helpLayout
				|| view == this.supportLayout
				|| view == this.homepageLayout 
				|| view == this.faqLayout
				|| view == this.privacyLayout) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setBackgroundColor(Color.GRAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		return result;
	}
	
	private void setupHomepageLink() {
    	homepageLayout = (LinearLayout)findViewById(ViewRes.aboutHomepageLayout);
    	homepageLayout.setOnClickListener(this);
    	homepageLayout.setOnTouchListener(this);
    	String homepage = getString(AppStrings.homepageUrl);
    	// An empty homepage string hides the row with GONE, which removes it from the layout and
    	// from taps.
    	if (homepage.length() <= 0) {
    		homepageLayout.setVisibility(View.GONE);
    	}
	}
	
}
