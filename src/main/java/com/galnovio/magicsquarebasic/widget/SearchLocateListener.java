package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

import com.galnovio.hvFrame.util.MapUtils;

/**
 * Shows the current store's location.
 */
final class SearchLocateListener implements OnClickListener
{
	SearchLocateListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onClick(View v)
	{
		MapUtils.showLocation(search.activity, search.storeObject.getLocation());
	}
	
	final WidgetSearch search;
}
