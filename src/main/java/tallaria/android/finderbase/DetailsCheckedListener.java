/*
 * Copies a compound button's checked state into the static DetailsView.shakeEnabled flag. The flag
 * belongs to the class, so the setting applies to every details view at once.
 */
package tallaria.android.finderbase;

import android.widget.CompoundButton;

final class DetailsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final DetailsView detailsView;

	DetailsCheckedListener(DetailsView detailsView) {
		this.detailsView = detailsView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton sender, boolean isChecked) {
		DetailsView.shakeEnabled = isChecked;
	}
}
