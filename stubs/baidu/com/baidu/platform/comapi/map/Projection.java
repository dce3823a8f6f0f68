// Stand-in for the Baidu SDK class Projection, written from its callers in this app.
// A plain linear projection: the view's middle shows the controller's centre point,
// and one pixel spans 360 / (256 * 2^zoom) degrees both ways (north is up).
package com.baidu.platform.comapi.map;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mapView;

	public Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		MapController controller = mapView.getController();
		GeoPoint center = controller.getCenter();
		double e6PerPixel = 360.0 / (256.0 * Math.pow(2, controller.getZoom())) * 1E6;
		double dx = x - mapView.getWidth() / 2.0;
		double dy = y - mapView.getHeight() / 2.0;
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - dy * e6PerPixel),
				(int) Math.round(center.getLongitudeE6() + dx * e6PerPixel));
	}
}
