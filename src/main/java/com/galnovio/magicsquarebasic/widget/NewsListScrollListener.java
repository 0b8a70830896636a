/*
 * Pages the news list: reaching the last row starts a background LoadMoreNewsTask, and the scroll
 * state switches the adapter's image mode.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.AbsListView;

final class NewsListScrollListener implements AbsListView.OnScrollListener {
	NewsListScrollListener(WidgetNewsList widgetNewsList) {
		this.list = widgetNewsList;
	}

	final WidgetNewsList list;

	@Override
	public final void onScroll(AbsListView absListView, int index, int count,
			int total) {
		// reached the bottom: load the next page
		if (total != 0 && index + count == total && list.hasMore
				&& !list.pending) {
			// pending is set before the thread starts so further scroll events cannot start a
			// second load; with first visible 10, 5 visible and 15 total, 10 + 5 = 15 triggers it.
			list.pending = true;
			list.loadingView.setVisibility(View.VISIBLE);
			list.page = list.page + 1;
			new Thread(new LoadMoreNewsTask(this)).start();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 2, 1 and 0 are fling, touch scroll and idle: image mode 0 while flinging, 1 otherwise,
		// and a redraw once scrolling stops.
		if (scrollState == 2) {
			list.adapter.setImageMode(0);
		} else if (scrollState == 1) {
			list.adapter.setImageMode(1);
		} else if (scrollState == 0) {
			list.adapter.setImageMode(1);
			list.adapter
					.notifyDataSetChanged();
		}
	}
}
