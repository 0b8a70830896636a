/*
 * Runs on a background thread that PageAdapter.loadPageAsync starts, 200 ms after a horizontal or
 * vertical page change. It resolves the container view and the Page recorded for the target slot,
 * then posts UI-thread tasks in order: clear the old page's floating blocks, render the new page's
 * floating blocks, switch music, remove, update or create docks, and finally make the new page
 * current. Because currentPage changes only in the last task, all the comparisons here are made
 * against the page being left.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.view.ViewGroup;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.view.HvViewPager_Vertical;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.PageHostController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DelayedPageLoader implements Runnable {
	
	private final int position;
	private final ViewGroup container;
	private final int hPosition;
	final PageAdapter pageAdapter;

	DelayedPageLoader(PageAdapter pageAdapter, int position, ViewGroup container, int hPosition) {
		this.pageAdapter = pageAdapter;
		this.position = position;
		this.container = container;
		this.hPosition = hPosition;
	}

	public final void run() {
		try {
			// The 200 ms pause lets the pager settle; an interrupt only prints its trace, and
			// loading carries on.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List pages;
		Page page;
		int vPosition = this.position;
		ViewGroup container = this.container;
		pages = new ArrayList();

		// Called from a vertical pager: the load is dropped if the user has since moved to another
		// column, and the view is taken from that column's vertical adapter at vPosition.
		if (this.container instanceof HvViewPager_Vertical) {
			if (hPosition != pageAdapter.currentPosition) {
				return;
			}
			container = (ViewGroup) ((VerticalPageAdapter) ((HvViewPager_Vertical) this.container)
					.getAdapter()).getCachedView(vPosition);
		} else {
			// Called from the horizontal pager: if the column is itself a vertical pager, its
			// currently shown child and index are used, so a column opened on its third item loads
			// vPosition 2.
			container = (ViewGroup) pageAdapter.getCachedView(this.hPosition);
			if (container instanceof HvViewPager_Vertical) {
				VerticalPageAdapter adapter = (VerticalPageAdapter) ((HvViewPager_Vertical) container)
						.getAdapter();
				container = (ViewGroup) adapter
						.getCachedView(adapter.getCurrentIndex());
				vPosition = adapter.getCurrentIndex();
				Logger.error(getClass(), adapter.getCurrentIndex()
						+ ",vertical child:" + container);
			}
		}
		// Slots in the list can still be null for vertical items not yet built, so page may be
		// null here.
		pages = (List) pageAdapter.pagesByPosition.get(this.hPosition);
		Logger.error(getClass(), "getpages at hpos:" + this.hPosition
				+ ",vpos:" + vPosition);
		if (pages == null) {
			return;
		}
		page = (Page) pages.get(vPosition);
		if (container != null) {
			// 加载内容块
			final Page p = pageAdapter.currentPage;
			Logger.error(pageAdapter.getClass(), "removeFloat");
			if (p != null) {
				pageAdapter.activity.runOnUiThread(new FloatRemover(pageAdapter,p));
			}
			pageAdapter.activity.runOnUiThread(new PageRenderer(pageAdapter,page, container));
		}
		Logger.error(pageAdapter.getClass(), "run all dock");
		// 切换底栏
		if (pageAdapter.currentPage != null) {
			pageAdapter.currentPage.stopMusic();
		}
		if (page != null) {
			if (page.startMusic()) {
				PageHostController.stopMusic();
				pageAdapter.activity.runOnUiThread(new AppReloader(pageAdapter));
			}else {
				PageHostController.startMusic();
			}	
			Map oldDocks;
			Map docks = new HashMap();
			// docks holds the current page's dock elements and oldDocks the incoming page's,
			// despite the names; with no current page, docks stays empty, so every incoming dock
			// is created.
			if (pageAdapter.currentPage != null) {
				docks = pageAdapter.currentPage.getDockElements();
			}
			oldDocks = page.getDockElements();

			Iterator iterator;
			Object obj;
			// A dock on the current page that the incoming page does not declare has its slide
			// refreshed through DockRemover.
			iterator = docks.keySet().iterator();
			while (iterator.hasNext()) {
				obj = (String)iterator.next();
				final WidgetBase dock = (WidgetBase)pageAdapter.currentPage.getNamedBlocks().get(obj);
				if (oldDocks.containsKey(obj)) {
					continue;
				}
				Logger.info(pageAdapter.getClass(), "not exit dock:"+obj);
				if (dock != null) {
					pageAdapter.activity.runOnUiThread(new DockRemover(pageAdapter,dock));
				}
			}
			// A dock both pages declare keeps its widget, which moves into the new page's named
			// blocks and is rebound to it; a dock only the new page declares is built by
			// DockCreator.
			iterator = oldDocks.keySet().iterator();
			while (iterator.hasNext()) {
				final String dockName = (String)iterator.next();
				if (docks.containsKey(dockName)) {
					Logger.info(pageAdapter.getClass(), "old dock");
					final WidgetBase dock = (WidgetBase)pageAdapter.currentPage.getNamedBlocks().get(dockName);
					page.putNamedBlock(dockName, dock);
					if (dock != null) {
						// 已经存在的底栏重新绑定数据源
						pageAdapter.activity.runOnUiThread(new DockUpdater(pageAdapter,dock,page));
					}
				} else {
					Logger.info(pageAdapter.getClass(), "new dock");
					// 不存在的话，新增底栏
					pageAdapter.activity.runOnUiThread(new DockCreator(pageAdapter,oldDocks,dockName,page));
				}
			}
		}
		// Queued last, so every task posted above still sees the old currentPage.
		final Page page1 = page;
		pageAdapter.activity.runOnUiThread(new PageSwitcher(this,page1));
	}
}
