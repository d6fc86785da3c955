/*
 * Static entry points that each open a FinderDatabase, run one query and close it again. queryArea
 * converts degree bounds to E6 integers and packs the returned list into an ItemSet whose count
 * equals its array length; queryById returns the matching DataItem, or null when no row has that
 * id.
 */
package tallaria.android.finderbase.data;

import android.content.Context;

import java.util.List;

public final class DataItemQuery {
    public final static ItemSet queryArea(Context context, double maxLongitude, double minLongitude,
    		double maxLatitude, double minLatitude, boolean unbounded)
    {      
        ItemSet set = new ItemSet();
        FinderDatabase db = new FinderDatabase(context);
       
        // The cast truncates toward zero, e.g. 47.1234567 degrees becomes 47123456.
        int minLong = (int)(minLongitude * 1E6);
        int maxLong = (int)(maxLongitude * 1E6);
        int minLat = (int)(minLatitude * 1E6);
        int maxLat = (int)(maxLatitude * 1E6);
               
        List items = db.queryItemsInArea(unbounded, maxLong, minLong, 
        		maxLat, minLat);
        
        db.close();
        
        set.count = items.size();
        set.items = new DataItem[items.size()];
        set.items = (DataItem[]) items.toArray(set.items);
        
        return set;     
    }

   public final static DataItem queryById(int id, Context context) {
        FinderDatabase db = new FinderDatabase(context);
        
        DataItem item = db.loadItem(id);
        
        db.close();
        
        return item;
    }
}
