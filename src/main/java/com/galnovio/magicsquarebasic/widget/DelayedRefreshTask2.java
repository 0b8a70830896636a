/*
 * Background runnable started by MapCenterClickListener. It sleeps 100 ms, then calls
 * scheduleRefresh on the map; an interrupt skips the refresh.
 */
package com.galnovio.magicsquarebasic.widget;

final class DelayedRefreshTask2 implements Runnable {
	final MapCenterClickListener parent;

	DelayedRefreshTask2(MapCenterClickListener mapCenterClickListener) {
		parent = mapCenterClickListener;
	}

	public final void run() {
		try {
			Thread.sleep(100L);
			this.parent.map.scheduleRefresh();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
