/*
 * Background loader for the next news page: after a one second pause it calls loadList and posts
 * the items to the UI thread as an AppendNewsUiTask.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.List;

final class LoadMoreNewsTask implements Runnable {
	LoadMoreNewsTask(NewsListScrollListener newsListScrollListener) {
		this.listener = newsListScrollListener;
	}

	final NewsListScrollListener listener;

	@Override
	public final void run() {
		try {
			Thread.sleep(1000L);
			List items = listener.list.loadList();
			listener.list.activity.runOnUiThread(new AppendNewsUiTask(this,
					items));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
