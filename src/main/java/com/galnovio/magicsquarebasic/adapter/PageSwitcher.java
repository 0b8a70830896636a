/*
 * The last UI-thread task of a page load: it makes the loaded page current and hands it to the
 * widget catalog, possibly as null for an unbuilt slot.
 */
package com.galnovio.magicsquarebasic.adapter;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.Page;

final class PageSwitcher implements Runnable {
	
	private final Page page;
	final DelayedPageLoader parent;

	PageSwitcher(DelayedPageLoader parent, Page page) {
		this.parent = parent;
		this.page = page;
	}

	public final void run() {
		Logger.error(getClass(), " change page");
		parent.pageAdapter.currentPage = page;
		parent.pageAdapter.widgetCatalog.setPage2(parent.pageAdapter.currentPage);
	}
	
}
