/*
 * Adds the page's floating blocks to its container on the UI thread; DelayedPageLoader posts it
 * after clearing the old page's blocks. The container must be a RelativeLayout, and a null page,
 * from an unbuilt slot, is skipped.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.vm.Page;

final class PageRenderer implements Runnable {
	
	private final Page page;
	final PageAdapter pageAdapter;
	private final ViewGroup container;

	PageRenderer(PageAdapter pageAdapter,Page page, ViewGroup container) {
		this.pageAdapter = pageAdapter;
		this.page = page;
		this.container = container;
	}

	public final void run() {
		if (this.page != null) {
			this.page.addFloatBlocks(pageAdapter.activity, (RelativeLayout) this.container);
		}
		
	}
	
}
