/*
 * Routes an incoming link. When its last path segment decodes to a positive place id, it shows a
 * spinner and runs LookupTask, which calls isDataConsistent in the background to compare the
 * fetched item with the locally queried one before opening details. Otherwise it reopens the link
 * in the stock browser with fromApp=true appended. placeId and progressDialog are shared with
 * LookupTask, which reads the id and dismisses the dialog.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import tallaria.android.finderbase.data.DataItem;
import tallaria.android.finderbase.data.DataItemQuery;

import java.util.List;

public class UrlRouterActivity extends Activity
{
	int placeId;
	ProgressDialog progressDialog;
	
	/**
	 * Checks whether the two sources of the item data agree.
	 * @return false in case the data differ, true otherwise.
	 */
	public final boolean isDataConsistent()
	{
		boolean valid = true;
		try
		{
			DataItem serviceItem = DataItemFetcher.fetchDataItem(this, placeId);
			DataItem viewItem = DataItemQuery.queryById(placeId, this);
			// If either source returns null, nothing is compared and the result stays true.
			if (serviceItem != null && viewItem != null)
			{
				int serviceLatitude = serviceItem.location.getLatitudeE6();
				int serviceLongitude = serviceItem.location.getLongitudeE6();
				int viewLatitude = viewItem.location.getLatitudeE6();
				int viewLongitude = viewItem.location.getLongitudeE6();
				
				valid &= serviceItem.address.equals(viewItem.address);
				valid &= serviceItem.phone.equals(viewItem.phone);
				valid &= serviceLatitude == viewLatitude;
				valid &= serviceLongitude == viewLongitude;
			}
		}
		catch (DefaultServiceException e)
		{
			// A DefaultServiceException marks the data inconsistent, while any other exception
			// counts as consistent.
			valid = false;
		}
		catch (Exception e)
		{
			valid = true;
		}
		
		return valid;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		Uri data = intent.getData();
		List<String> path = data.getPathSegments();
		int index = path.size() - 1;
		if (index >= 0)
		{
			String idValue = path.get(index);
			try
			{
				placeId = DataItem.decodeId(idValue);
				// Zero or negative ids fall through to the browser redirect.
				if (placeId > 0)
				{
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					
					progressDialog.setMessage(getResources().getString(AppStrings.loadingMessage));
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					LookupTask task = new LookupTask(this);
					task.execute();
					return;
				}
			}
			catch (Exception x)
			{
				// A decoding failure shows the fatal dialog instead of redirecting.
				AppSignatureChecker.showFatalDialog(this, AppStrings.invalidLinkMessage);
				return; 
			}
		}
		
        String url = data.toString();
        // Appends with "&" when a query string exists, e.g. /p?x=1 becomes /p?x=1&fromApp=true,
        // and /p becomes /p?fromApp=true.
        if (url.contains("?"))
        	url = url + "&";
        else
        	url = url + "?";
        	
    	url = url + "fromApp=true";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);            
        browserIntent.setClassName("com.android.browser",
        "com.android.browser.BrowserActivity");
        startActivity(browserIntent);
        finish();
	}
}
