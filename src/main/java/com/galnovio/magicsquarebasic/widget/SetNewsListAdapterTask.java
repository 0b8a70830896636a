/*
 * Binds the news adapter to the list view and uses the layout's wl_empty view, looked up by
 * resource name, as the empty view.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;

final class SetNewsListAdapterTask implements Runnable {
	SetNewsListAdapterTask(WidgetNewsList widgetNewsList){
		this.list = widgetNewsList;
	}

	final WidgetNewsList list;

	@Override
	public final void run() {
		list.listView.setAdapter(list.adapter);
		list.listView.setEmptyView(list.listLayout
				.findViewById(hvApp.getInstance().getIdRes("wl_empty")));
	}
}
