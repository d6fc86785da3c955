/*
 * Map overlay that draws the current position as a marker inside a circle sized to the fix's
 * reported accuracy. Tapping the marker opens a balloon on the map activity. setLocation stores
 * the fix that both draw and onTap read; with no fix, nothing is drawn. The marker bounds set
 * during draw are the area onTap tests.
 */
package tallaria.android.finderbase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public final class LocationOverlay extends Overlay {
	public boolean showAccuracy = true;
	private Location location;
	private MainMapActivity mainMap;
	private Drawable markerIcon;

	public LocationOverlay(MainMapActivity mainMap) {
		// Bounds start at the icon's own size at the origin; draw later moves them to centre on
		// the position.
		Drawable markerIcon = mainMap.getResources().getDrawable(AppDrawables.b);
		markerIcon.setBounds(0, 0, markerIcon.getIntrinsicWidth(), markerIcon.getIntrinsicHeight());
		this.markerIcon = markerIcon;
		this.mainMap = mainMap;
	}

	public final void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Whatever shadow value arrives, the superclass gets false and the same shapes are drawn
		// below.
		super.draw(canvas, mapView, false);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);

		int markerWidth = markerIcon.getIntrinsicWidth();
		int markerHeight = markerIcon.getIntrinsicHeight();
		Point screenPt = new Point();
		Point edgePt = new Point();
		Projection pj = mapView.getProjection();
		if (null != location) {
			double lat = location.getLatitude(), lon = location.getLongitude();
			float accuracy = location.getAccuracy();
			GeoPoint currentGeo = LocationTracker.toGeoPoint(location);

			// metres per degree of longitude at this latitude, used to turn the accuracy radius into pixels
			float[] results = new float[1];
			Location.distanceBetween(lat, lon, lat, lon + 1, results);
			float metresPerDegree = results[0];
			// GeoPoint takes microdegrees, hence the multiply by 1e6 and the truncation to int.
			GeoPoint edgeGeo = new GeoPoint(((int) (lat * 1e6)), (int) ((lon - accuracy / metresPerDegree) * 1e6));

			pj.toPixels(edgeGeo, edgePt);
			pj.toPixels(currentGeo, screenPt);
			int diff = screenPt.x - edgePt.x;

			// Outline and fill share one radius: a grey ring first, then a mostly transparent
			// green fill (alpha 0x18).
			paint.setColor(0xe68e8e8e);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(screenPt.x, screenPt.y, diff, paint);

			paint.setColor(0x18a5ca39);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(screenPt.x, screenPt.y, diff, paint);

			// Integer halving centres the icon on the fix; with an odd size the bounds come out
			// one pixel smaller than the icon.
			markerIcon.setBounds(screenPt.x - markerWidth / 2, screenPt.y - markerHeight / 2, screenPt.x + markerWidth / 2, screenPt.y + markerHeight / 2);
			markerIcon.draw(canvas);
		}
	}

	@Override
	public final boolean onTap(GeoPoint geoPt, MapView mapView) {
		if (null != markerIcon) {
			Projection pj = mapView.getProjection();
			Point tapPt = new Point();
			pj.toPixels(geoPt, tapPt);
			// The hit area is the marker's last drawn bounds, grown by 10 pixels on every side.
			Rect tapRect = markerIcon.getBounds();
			tapRect.inset(-10, -10);
			if (tapRect.contains(tapPt.x, tapPt.y)) {
				GeoPoint myLoc = LocationTracker.toGeoPoint(this.location);
				mainMap.showBalloon(myLoc, null, null, -1, -1);
			}
		}
		// Returns true for every tap, whether or not it hit the marker.
		return true;
	}
}
