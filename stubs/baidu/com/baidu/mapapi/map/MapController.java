// Stand-in for the Baidu SDK class MapController, written from its callers in this app.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private int zoom = 12;
	private GeoPoint center = new GeoPoint(0, 0);

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}

	public void enableClick(boolean enable) {
	}

	public void animateTo(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.refresh();
		}
	}

	public GeoPoint getCenter() {
		return center;
	}
}
