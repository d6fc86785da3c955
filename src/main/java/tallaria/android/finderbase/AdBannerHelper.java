package tallaria.android.finderbase;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Contains method to add an ad banner to the activity.
 */
public final class AdBannerHelper
{
	/**
	 * Adds an ad banner if a key exists.
	 * @param host Current activity
	 * @param container Container layout to which ad banner needs to be added
	 */
	public static void addBanner(Activity host, View container)
	{
		final Resources resources = host.getResources();
    	String key = resources.getString(AppStrings.adUnitId);
    	// A banner is added only when the ad unit id resource has text.
    	if (key.length() > 0)
    	{
    		// Any failure is swallowed, so the screen opens without an ad. The container must be a
    		// LinearLayout.
    		try
    		{
	    		AdView ad = new AdView(host, AdSize.BANNER, key);
	    		((LinearLayout)container).addView(ad);
	    		AdRequest request = new AdRequest();
	    		
	    		ad.loadAd(request);
    		}
    		catch (Exception x)
    		{
    			
    		}
    	}
	}

}
