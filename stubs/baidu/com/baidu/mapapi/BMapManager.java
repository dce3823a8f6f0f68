// Stand-in for the Baidu SDK class BMapManager, written from its callers in this app.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public void destroy() {
	}
}
