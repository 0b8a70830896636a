/*
 * A click toggles the news list's search state and then its search bar, in that order.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class NewsListRefreshClick implements View.OnClickListener {
	NewsListRefreshClick(WidgetNewsList widgetNewsList) {
		this.list = widgetNewsList;
	}

	final WidgetNewsList list;

	@Override
	public final void onClick(View view) {
		list.toggleSearch();
		list.toggleSearchBar();
	}
}
