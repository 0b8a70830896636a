/*
 * Builds the category id filter from the ticked categories, runs the keyword search for the user's
 * position and hands the result list to SearchResultUiTask.
 */
package com.galnovio.magicsquarebasic.widget;

import java.util.List;

final class SearchQueryTask implements Runnable
{
	SearchQueryTask(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void run()
	{
		int selectedCount = 0;

		for (int i = 0; i < search.cateChecked.length; i++)
		{
			if (search.cateChecked[i])
			{
				selectedCount++;
			}
		}

		int typeIds[] = null;

		// No ticks means no filter, and the single id -1 is sent.
		if (selectedCount == 0)
		{
			typeIds = new int[]
				{ -1 };
		}
		else
		{
			typeIds = new int[selectedCount];

			// cateChecked and cateIds are parallel arrays, and p is the next free slot; ticks
			// {true, false, true} with ids {5, 7, 9} give {5, 9}.
			for (int i = 0, p = 0; i < search.cateChecked.length; i++)
			{
				if (search.cateChecked[i])
				{
					typeIds[p++] = search.cateIds[i];
				}
			}
		}

		List searchResult = search.storeObject.searchByKeyword(typeIds,
				search.searchEdit.getText().toString(), search.lat, search.lon);
		// The shared list is refilled by the UI task, on the UI thread.
		search.activity.runOnUiThread(new SearchResultUiTask(this, searchResult));
	}
	
	final WidgetSearch search;
}
