/*
 * Tells the search result adapter that its data changed, so the list redraws.
 */
package com.galnovio.magicsquarebasic.widget;

final class SearchRefreshTask implements Runnable 
{
	SearchRefreshTask(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void run()
	{
		search.resultAdapter.notifyDataSetChanged();
	}
	
	final WidgetSearch search;
}
