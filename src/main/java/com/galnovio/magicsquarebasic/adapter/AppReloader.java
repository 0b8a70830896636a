/*
 * When run, calls the app's onPostInit; DelayedPageLoader posts it when the incoming page starts
 * its own music.
 */
package com.galnovio.magicsquarebasic.adapter;

import com.galnovio.hvFrame.logicCore.hvApp;

final class AppReloader implements Runnable {
	
	
	final PageAdapter pageAdapter;

	AppReloader(PageAdapter pageAdapter) {
		this.pageAdapter = pageAdapter;
	}

	@Override
	public final void run() {
		hvApp.getInstance().onPostInit();
	}

}
