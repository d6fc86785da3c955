/*
 * Click handler that passes its DetailsView to the static DetailsView.openStreetView, so a tap
 * opens street view for that screen.
 */
package tallaria.android.finderbase;

import android.view.View;

final class DetailsStreetViewListener implements View.OnClickListener {
	final DetailsView detailsView;

	DetailsStreetViewListener(DetailsView detailsView) {
		this.detailsView = detailsView;
	}

	@Override
	public final void onClick(View v) {
		DetailsView.openStreetView(detailsView);
	}
}
