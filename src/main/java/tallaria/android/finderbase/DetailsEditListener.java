package tallaria.android.finderbase;

import android.view.View;

final class DetailsEditListener implements View.OnClickListener {
	final DetailsView detailsView;

	DetailsEditListener(DetailsView detailsView) {
		this.detailsView = detailsView;
	}

	@Override
	public final void onClick(View v) {
		DetailsView.openStreetView(detailsView);
	}
}
