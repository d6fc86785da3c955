/*
 * Click handler that forwards a tap on its view to the directions action of the DetailsView it was
 * built with.
 */
package tallaria.android.finderbase;

import android.view.View;

final class DetailsDirectionsListener implements View.OnClickListener {
	final DetailsView detailsView;

	DetailsDirectionsListener(DetailsView detailsView) {
		this.detailsView = detailsView;
	}

	@Override
	public final void onClick(View src) {
		detailsView.openDirections();
	}
}
