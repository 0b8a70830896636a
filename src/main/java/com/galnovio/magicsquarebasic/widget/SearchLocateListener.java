/*
 * Opens a map at the store's latitude and longitude, labelled with its address; the boolean result
 * of openLocation is ignored, so a failure shows nothing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

import com.galnovio.hvFrame.device.MapLauncher;

final class SearchLocateListener implements OnClickListener
{
	SearchLocateListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onClick(View v)
	{
		MapLauncher.openLocation(search.activity, search.storeObject.getLatitude(), search.storeObject.getLongitude(), search.storeObject.getAddress());
	}
	
	final WidgetSearch search;
}
