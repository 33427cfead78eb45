package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK map controller: moves and zooms its MapView.
 */
public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/**
	 * Zoom levels 3 to 19; returns the level set.
	 */
	public float setZoom(float zoom) {
		return mapView.setMapZoom(Math.max(3f, Math.min(19f, zoom)));
	}

	public boolean zoomIn() {
		float before = mapView.getZoomLevel();
		return setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		float before = mapView.getZoomLevel();
		return setZoom(before - 1) != before;
	}

	/**
	 * No animation in the stand-in: the map jumps there.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
