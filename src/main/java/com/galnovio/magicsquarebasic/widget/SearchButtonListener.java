/*
 * Click handler that opens the category filter of the WidgetSearch it was built with, through
 * WidgetSearch.showCateFilter.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchButtonListener implements OnClickListener
{
	SearchButtonListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onClick(View v)
	{
		WidgetSearch.showCateFilter(search);
	}
	
	final WidgetSearch search;
}
