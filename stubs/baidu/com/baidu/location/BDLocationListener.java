// Stand-in for the Baidu SDK interface BDLocationListener, written from its callers in this app.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
