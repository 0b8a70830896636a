/*
 * Opens the detail of the list item whose position arrives in message.arg1: newsStore is reloaded
 * by that item's seq and openNewsDetail is called, and nothing happens when newsStore is null.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.magicsquarebasic.widgetObject.NewsItem;

final class ShowNewsDetailTask implements Runnable {
	ShowNewsDetailTask(WidgetNewsList widgetNewsList, Message message) {
		super();
		this.list = widgetNewsList;
		this.message = message;
	}

	final WidgetNewsList list;
	private final Message message;

	@Override
	public final void run() {
		Logger.info(getClass(), "SHOW_NEWS_DETAIL");
		if (list.newsStore != null) {
			// The position must be a valid adapter index; the boxed value is simply unboxed back
			// to int.
			int selectedItemPosition = Integer.valueOf(message.arg1);
			list.newsStore = list.newsStore
					.loadById(((NewsItem) list.adapter
							.getItem(selectedItemPosition))
							.getSeq());
			WidgetNewsList.openNewsDetail(list);
		}
	}
}
