// Stand-in for the Baidu SDK class Overlay, written from its callers in this app.
package com.baidu.mapapi.map;

public class Overlay {
}
