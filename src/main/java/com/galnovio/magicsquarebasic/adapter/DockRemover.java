/*
 * Calls refreshSlide on a dock that the incoming page does not declare; DelayedPageLoader posts it
 * on the UI thread.
 */
package com.galnovio.magicsquarebasic.adapter;

import com.galnovio.hvFrame.vm.WidgetBase;

final class DockRemover implements Runnable {
	
	private final WidgetBase dock;
	final PageAdapter pageAdapter;

	DockRemover(PageAdapter pageAdapter, WidgetBase dock) {
		this.pageAdapter = pageAdapter;
		this.dock = dock;
	}

	public final void run() {
		dock.refreshSlide();
	}

}
