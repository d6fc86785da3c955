/*
 * Handles a lookup dialog button by opening the details view for the router's place id and then
 * finishing the host activity. This is the same step LookupTask takes when the data check passes.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the details view from the lookup dialog.
 */
final class DialogClickListener implements DialogInterface.OnClickListener
{
	private final Activity activity;
	final LookupTask task;

	DialogClickListener(LookupTask task, Activity activity)
	{
		this.task = task;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(task.router, DetailsView.class);
		Bundle b = new Bundle();
		b.putInt("id", task.router.placeId);
		intent.putExtras(b);
		
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
