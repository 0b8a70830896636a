/*
 * Opens directions or a location for the store, trying MapLauncher calls in turn and falling back
 * to WidgetSearch.openMap.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.MapLauncher;

final class SearchSubmitListener implements OnClickListener
{
	SearchSubmitListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onClick(View v)
	{ // the order of the two map calls depends on map library support; searchNearby runs when both fail
		if (hvApp.getInstance().hasMapLib())
		{
			// The route starts at the user's position (search.lat, search.lon) and ends at the
			// store's coordinates.
			if (!MapLauncher.openRoute(search.activity, search.lat, search.lon, search.storeObject.getLatitude(),
					search.storeObject.getLongitude()))
			{
				// Each MapLauncher call returns false when it could not open anything, which moves
				// on to the next option.
				if (!MapLauncher.openLocation(search.activity, search.storeObject.getLatitude(), search.storeObject.getLongitude(),
						search.storeObject.getAddress()))
				{
					WidgetSearch.openMap(search);
				}
			}
		}
		else
		{
			// Without the map library, the location view labelled with the store's address is
			// tried before the route.
			if (!MapLauncher.openLocation(search.activity, search.storeObject.getLatitude(), search.storeObject.getLongitude(),
					search.storeObject.getAddress()))
			{
				if (!MapLauncher.openRoute(search.activity, search.lat, search.lon,
						search.storeObject.getLatitude(), search.storeObject.getLongitude()))
				{
					WidgetSearch.openMap(search);
				}
			}
		}
	}
	
	final WidgetSearch search;
}
