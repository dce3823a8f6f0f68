// Stand-in for the Baidu SDK class LocationClient, written from its callers in this app.
// There is no GPS here: start() hands registered listeners the position last given to
// setLocation(), synchronously, or reports nothing if none was set.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation location;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public static void setLocation(BDLocation newLocation) {
		location = newLocation;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (location != null) {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	}

	public void stop() {
	}
}
