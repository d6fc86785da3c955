/*
 * Ranks DataItem entries by distance from a single Location that stays fixed for the comparator's
 * lifetime; ItemSearcher.sortByDistance hands it to Arrays.sort.
 */
package tallaria.android.finderbase;

import android.location.Location;

import tallaria.android.finderbase.data.DataItem;

import java.util.Comparator;

/**
 * Orders items nearest first relative to one fixed location.
 */
final class DistanceComparator implements Comparator {
  final ItemSearcher outer;
   private final Location location;

   DistanceComparator(ItemSearcher outer,Location location){
	   this.outer = outer;
      this.location=location;
   }
   
   @Override
   public final int compare(Object e1, Object e2) {
	   DataItem c1 = (DataItem)e1;
	   DataItem c2 = (DataItem)e2;
      double distance1 = LocationTracker.distanceFromLocation(c1.location,location);
      double distance2 = LocationTracker.distanceFromLocation(c2.location,location);
      // Both distances are recomputed on every comparison, and Double.compare is negative when e1
      // is nearer, so the ascending sort puts the nearest first.
      return Double.compare(distance1, distance2);
   }

}
