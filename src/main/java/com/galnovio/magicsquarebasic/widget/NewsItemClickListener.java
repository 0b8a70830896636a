/*
 * On a tap, replaces list.newsStore with the record loadById returns for the tapped adapter item's
 * seq, then opens the detail view, which reads from that new newsStore.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.magicsquarebasic.widgetObject.NewsItem;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	NewsItemClickListener(WidgetNewsList widgetNewsList) {
		this.list = widgetNewsList;
	}

	final WidgetNewsList list;

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		list.newsStore = list.newsStore
				.loadById(((NewsItem) list.adapter
						.getItem(position))
						.getSeq());
		WidgetNewsList.openNewsDetail(list);
	}
}
