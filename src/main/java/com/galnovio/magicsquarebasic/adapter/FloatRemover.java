/*
 * Clears the floating layout blocks of the page being left: each block's slide is refreshed, then
 * the page drops its list of blocks. Posted on the UI thread before the next page renders its own.
 */
package com.galnovio.magicsquarebasic.adapter;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.util.List;

final class FloatRemover implements Runnable {
	
	private final Page page;
	final PageAdapter pageAdapter;

	FloatRemover(PageAdapter pageAdapter, Page p) {
		this.pageAdapter = pageAdapter;
		this.page = p;
	}

	@SuppressWarnings("unchecked")
	public final void run() {
		List floatList = this.page.getLayoutBlocks();
		// A null block list means there is nothing to clear, so the page is left as it is.
		if (floatList != null) {
			Logger.error(getClass(),
					"floatList.size:" + floatList.size());
			for (int m = 0; m < floatList.size(); m++) {
				((WidgetBase) floatList.get(m)).refreshSlide();
			}
			this.page.removeLayoutBlocks();
		}
		
	}
	
}
