/*
 * Rebinds a dock kept across a page change by sending it an event carrying the new page's plugin
 * and page names; posted on the UI thread.
 */
package com.galnovio.magicsquarebasic.adapter;

import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.WidgetBase;

final class DockUpdater implements Runnable {
	
	private final Page page;
	private final WidgetBase dock;
	final PageAdapter pageAdapter;

	DockUpdater(PageAdapter pageAdapter, WidgetBase dock, Page page) {
		this.pageAdapter = pageAdapter;
		this.dock = dock;
		this.page = page;
	}

	public final void run() {
		dock.onEvent(page.getPluginName(), page.getPageName());
	}

}
