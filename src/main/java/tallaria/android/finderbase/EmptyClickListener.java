/*
 * Dialog button listener with an empty body, used where pressing a button should only close its
 * dialog.
 */
package tallaria.android.finderbase;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int buttonId) {
	}
}
