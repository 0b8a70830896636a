/*
 * Builds a dock widget on the UI thread for a dock name that the incoming page declares but the
 * current page lacks. The plugin comes from the Type attribute of the dock's XML element. It is
 * bound to the page and the activity, stored as a named block of the page, and its slide is set up
 * in the catalog's container.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.util.Map;

import org.w3c.dom.Element;

final class DockCreator implements Runnable {
	
	final PageAdapter pageAdapter;
	private final Map docks;
	private final String dockName;
	private final Page page;

	DockCreator(PageAdapter pageAdapter, Map docks, String dockName, Page page) {
		this.pageAdapter = pageAdapter;
		this.docks = docks;
		this.dockName = dockName;
		this.page = page;
	}

	public final void run() {
		WidgetBase dock;
		// The docks map must hold an org.w3c.dom Element for dockName; if no plugin matches its
		// Type, nothing is created and the page gets no block under that name.
		dock = hvApp.getInstance().getPlugin(((Element) this.docks.get(this.dockName)).getAttribute("Type"));
		if (dock != null) {
			dock.setPage(this.page);
			dock.setPageIndex(2);
			dock.init(this.page.getPluginName(), this.page.getPageName(), (Element)this.docks.get(this.dockName), null, pageAdapter.activity);
			dock.setActivity(pageAdapter.widgetCatalog.getActivity());
			// The widget is stored before initSlide so that the page already holds it while the
			// slide is laid out in the catalog container.
			this.page.putNamedBlock(this.dockName, dock);
			dock.initSlide((RelativeLayout)pageAdapter.widgetCatalog.getContainer());
		}
	}

}
