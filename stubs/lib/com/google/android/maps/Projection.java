/*
 * Stand-in for the Maps add-on (not available here): converts between points and the view's pixels,
 * linearly around the map centre.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		GeoPoint center = mapView.getMapCenter();
		out.x = mapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / mapView.lngE6PerPixel());
		out.y = mapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / mapView.latE6PerPixel());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		int lat = center.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) * mapView.latE6PerPixel());
		int lng = center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) * mapView.lngE6PerPixel());
		return new GeoPoint(lat, lng);
	}
}
