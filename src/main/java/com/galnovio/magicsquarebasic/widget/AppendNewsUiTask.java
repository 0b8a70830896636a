/*
 * Finishes a page load on the UI thread, where LoadMoreNewsTask posts it: it appends the loaded
 * items to the news adapter, hides the loading view and refreshes the list.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import java.util.List;

final class AppendNewsUiTask implements Runnable {
	AppendNewsUiTask(LoadMoreNewsTask loadMoreNewsTask, List list) {
		this.loader = loadMoreNewsTask;
		this.items = list;
	}

	final LoadMoreNewsTask loader;
	private final List items;

	@Override
	public final void run() {
		loader.listener.list.adapter
				.addItems(items);
		loader.listener.list.loadingView
				.setVisibility(View.GONE);
		loader.listener.list.adapter
				.notifyDataSetChanged();
		// Clearing pending last lets NewsListScrollListener request the next page again.
		loader.listener.list.pending = false;
	}
}
