/*
 * Switches the result adapter's loading off while the list flings, and back on for touch scrolling
 * or when the list comes to rest.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class SearchScrollListener implements android.widget.AbsListView.OnScrollListener
{
	SearchScrollListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		// Do Nothing.
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING)
		{
			search.resultAdapter.setLoadingEnabled(false);
		}
		else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{

			search.resultAdapter.setLoadingEnabled(true);
		}
		else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			// On coming to rest, the adapter is also notified, so rows bound during the fling are
			// bound again with loading on.
			search.resultAdapter.setLoadingEnabled(true);
			search.resultAdapter.notifyDataSetChanged();
		}
	}
	
	final WidgetSearch search;
}
