// Stand-in for the Baidu SDK class LocationData, written from its callers in this app.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
