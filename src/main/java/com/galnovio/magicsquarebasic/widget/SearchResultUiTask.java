package com.galnovio.magicsquarebasic.widget;

import java.util.List;

/**
 * UI-thread half of a query: refills the shared list, refreshes it and handles an empty result.
 */
final class SearchResultUiTask implements Runnable
{
	SearchResultUiTask(SearchQueryTask task, List list)
	{
		this.task = task;
		results = list;
	}

	@Override
	public final void run()
	{
		task.search.results.clear();
		task.search.results.addAll(results);
		task.search.resultAdapter.notifyDataSetChanged();

		// The empty view is attached only when this query returned nothing.
		if (results.size() == 0)
		{
			task.search.resultList.setEmptyView(task.search.emptyView);
		}
	}
	
	final SearchQueryTask task;
	private final List results;
}
