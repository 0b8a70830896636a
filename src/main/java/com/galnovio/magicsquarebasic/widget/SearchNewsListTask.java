/*
 * Debounces the news search: polls every 260 ms until 500 ms have passed since lastLoadTime, then
 * searches the current input once; if newsStore turns null while waiting, the loop ends without
 * searching.
 */
package com.galnovio.magicsquarebasic.widget;

final class SearchNewsListTask implements Runnable {
	SearchNewsListTask(WidgetNewsList widgetNewsList) {
		this.list = widgetNewsList;
	}

	final WidgetNewsList list;

	@Override
	public final void run() {
		// search only once the input has been idle for 500 ms
		while (list.newsStore != null) {
			if (System.currentTimeMillis() - list.lastLoadTime < 500) {
				try {
					Thread.sleep(260);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				list.search(list.searchInput.getText().toString());
				return;
			}
		}
	}
}
