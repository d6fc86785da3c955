/*
 * Map overlay that holds PlaceOverlayItem markers drawn with one Drawable. addMarker only appends
 * to the list; ItemizedOverlay picks the markers up when refresh calls populate, which reads them
 * back through size and createItem. Tapping a marker passes its point, title, snippet, id and type
 * to the activity's balloon.
 */
package tallaria.android.finderbase;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOverlay extends ItemizedOverlay {
    private Drawable marker;
    private MainMapActivity activity;
    private List markers = new ArrayList();
    public boolean visible = true;

    public MarkerOverlay(Drawable marker, MainMapActivity activity) {        
        super(marker);
        this.marker = marker;
        this.activity = activity;
    }

    public final void refresh() {
        populate();
    }

    public final void addMarker(GeoPoint point, int id, String title, String snippet, int type) {        
        OverlayItem item = new PlaceOverlayItem(point, id, title, snippet, type);
        markers.add(item);
    }

    protected final OverlayItem createItem(int i) {
        return (OverlayItem)markers.get(i);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Passes false for shadow whatever the caller asks, so no shadow pass is drawn.
        super.draw(canvas, mapView, false);
        // Sets the marker's bounds so that its bottom center sits on the map point.
        boundCenterBottom(marker);
    }

    protected final boolean onTap(int index) {
        // The cast holds because addMarker only ever adds PlaceOverlayItem instances.
        PlaceOverlayItem item = (PlaceOverlayItem)markers.get(index);
        activity.showBalloon(item.getPoint(), item.getTitle(), item.getSnippet(), item.getId(), item.getType());
        return true;
    }

    public final int size() {
        return markers.size();
    }
}
