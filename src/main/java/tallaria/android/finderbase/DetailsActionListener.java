package tallaria.android.finderbase;

import android.view.View;

final class DetailsActionListener implements View.OnClickListener {
	final DetailsView detailsView;

	DetailsActionListener(DetailsView detailsView) {
		this.detailsView = detailsView;
	}

	@Override
	public final void onClick(View src) {
		detailsView.openDirections();
	}
}
