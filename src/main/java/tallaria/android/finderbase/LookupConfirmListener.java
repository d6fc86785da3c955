package tallaria.android.finderbase;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's market page from the lookup dialog, so the user can update.
 */
final class LookupConfirmListener implements DialogInterface.OnClickListener
{
	final LookupTask task;

	LookupConfirmListener(LookupTask task)
	{
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		UrlRouterActivity router = task.router;
		router.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + router.getPackageName())));
		router.finish();
	}
}
