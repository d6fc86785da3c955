/*
 * Runs UrlRouterActivity's data consistency check on a background thread. Back on the main thread,
 * it dismisses the router's progress dialog. It then either opens the details view for the
 * router's place id or shows a sync dialog whose two buttons get separate listeners.
 */
package tallaria.android.finderbase;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

final class LookupTask extends AsyncTask
{
	final UrlRouterActivity router;
	
	LookupTask(UrlRouterActivity activity)
	{
		router = activity;
	}

	private final Boolean checkRoute()
	{
		Boolean result = false;
		try
		{
			result = router.isDataConsistent();
		}
		catch (Exception x)
		{
			// A failure inside the check counts as consistent, so the details view opens directly.
			result = true;
		}
		
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return checkRoute();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean consistent = (Boolean)result;
		if (router.progressDialog != null)
		{
			router.progressDialog.cancel();
			router.progressDialog = null;
		}
					
		// Only a false result shows the dialog; its negative button still opens the details
		// through DialogClickListener.
		if (consistent == false)
		{
	        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(router);
	        dlgBuilder.setTitle(AppStrings.syncDialogTitle);
	        dlgBuilder.setMessage(AppStrings.syncDialogMessage);
	        dlgBuilder.setPositiveButton(AppStrings.syncDialogPositive, new LookupConfirmListener(this))
	        .setNegativeButton(AppStrings.syncDialogNegative, new DialogClickListener(this, router));
	        dlgBuilder.create().show();
		}
		else
		{
			Intent intent = new Intent(router, DetailsView.class);
			Bundle b = new Bundle();
			b.putInt("id", router.placeId);
			intent.putExtras(b);
			
			router.startActivity(intent);
			router.finish();
		}
	}
}
