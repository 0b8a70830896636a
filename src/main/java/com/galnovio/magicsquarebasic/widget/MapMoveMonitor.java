/*
 * Background runnable that polls the map centre every 100 ms. When two reads match exactly in E6
 * units it clears isRunning and calls prepareOverlays. Clearing isRunning elsewhere, or a null
 * mapView, ends the loop without that call. A null mapContainer stops the run before the first
 * read.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logging.Logger;

final class MapMoveMonitor implements Runnable {
	final WidgetMap map;

	MapMoveMonitor(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void run() {
		map.isRunning = true;
		if (map.lastPoint == null) {
			try {
				if (map.mapContainer == null) {
					return;
				}
				map.lastPoint = map.mapView.getMapCenter();
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// poll the map center until it stops moving
		while (map.isRunning && map.mapView != null) {
			map.defaultPoint = map.mapView.getMapCenter();
			if (map.lastPoint.getLatitudeE6() == map.defaultPoint.getLatitudeE6() && map.lastPoint.getLongitudeE6() == map.defaultPoint.getLongitudeE6()) {
				Logger.info(getClass(), " map stop move ");
				map.isRunning = false;
				map.prepareOverlays();
			} else {
				map.lastPoint = map.defaultPoint;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
