/*
 * Stand-in for com.baidu.mapapi.MapActivity of the Baidu Map SDK 1.x, which no registry serves:
 * the activity base whose MapViews need the map manager bound first. The stand-in MapViews need
 * no binding; initMapActivity only says whether a manager was given.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}
}
