/*
 * ArrayAdapter that shows DataItem rows in a list, each with the item's address, a localized type
 * label, its name and its formatted distance. getView inflates a row layout only when no recycled
 * view is offered, keeps the row's child views in an ItemViewHolder stored as the view tag, and on
 * every call refills those views from the item at the requested position.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tallaria.android.finderbase.data.DataItem;

import java.util.ArrayList;

public final class ItemsAdapter extends ArrayAdapter {
    /**
     * The same list is given to the superclass, and getView reads items from it directly by
     * position.
     */
    private ArrayList items;
    
    public ItemsAdapter(Context context, int textViewResourceId, ArrayList items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	Context context = parent.getContext();
    	ItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(LayoutRes.listItem, null);
            
            //Hold each of the child views so we don't need to find them every time
            holder = new ItemViewHolder(this);                        
            holder.addressView = (TextView) convertView.findViewById(ViewRes.address);            
            // Each lookup throws a NullPointerException naming the missing view, so a row layout
            // without one of the four ids fails the first time a row is shown.
            if (holder.addressView == null) throw new NullPointerException("Missing Address Button");
            holder.addressView.setEllipsize(TextUtils.TruncateAt.END);            
            holder.typeView = (TextView) convertView.findViewById(ViewRes.type);
            if (holder.typeView == null) throw new NullPointerException("Missing Type Button");
            holder.titleView = (TextView) convertView.findViewById(ViewRes.title);
            if (holder.titleView == null) throw new NullPointerException("Missing Title Button");
            holder.distanceView = (TextView) convertView.findViewById(ViewRes.distance);
            if (holder.distanceView == null) throw new NullPointerException("Missing Distance Button");            
            convertView.setTag(holder);
        }
        else {
        	// A recycled row already carries the holder that was stored in its tag when it was
        	// first inflated.
        	holder = (ItemViewHolder)convertView.getTag();        	
        }
        // A null entry skips all updates, so a recycled row keeps the text of whatever item it
        // showed before.
        DataItem o = (DataItem) this.items.get(position);
        if (o != null) {     	            
            TextView addressView = holder.addressView;
            TextView typeView = holder.typeView;
            TextView titleView = holder.titleView;
            TextView distanceView = holder.distanceView;
            
            if (addressView != null) {
            	addressView.setText(o.address);
            }
            
            if (typeView != null) {
            	String type0, type1, type2;
            	type0 = context.getResources().getString(AppStrings.typeFirst);
            	type1 = context.getResources().getString(AppStrings.typeSecond);
            	type2 = context.getResources().getString(AppStrings.typeThird);
            	            	
            	// Only types 0, 1 and 2 have labels; for any other value the type view keeps its
            	// old text, which on a recycled row may be the previous item's label. All three
            	// strings are loaded on every call, whichever one is used.
            	switch(o.type) {
            	case 0:
            		typeView.setText(type0);
            		break;
            	case 1:
            		typeView.setText(type1);
            		break;
            	case 2:
            		typeView.setText(type2);
            		break;
            	}
            }
            
            if (titleView != null) {
                titleView.setText(o.name);
            }
            
            if (distanceView != null) {        	
            	distanceView.setText(LocationTracker.formatDistance(o.location, context));
            }
        }
        
        return convertView;
    }
}
