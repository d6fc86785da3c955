/*
 * Keeps the four TextViews of one list row so ItemsAdapter.getView can reuse them through the
 * row's tag instead of looking them up again.
 */
package tallaria.android.finderbase;

import android.widget.TextView;

final class ItemViewHolder {
    public TextView distanceView;
	public TextView addressView;
    public TextView typeView;
    public TextView titleView;
    final ItemsAdapter adapter;
    
    ItemViewHolder(ItemsAdapter adapter) {
        this.adapter = adapter;
    }
}
