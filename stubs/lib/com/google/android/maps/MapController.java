/*
 * Stand-in for the Maps add-on (not available here): moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** Moves at once: there is no animation here. */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.moveTo(mapView.getMapCenter());
		return mapView.zoom;
	}
}
