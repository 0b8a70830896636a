/*
 * Confirm button of the category dialog: it starts the search with the current ticks, then closes
 * the dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SearchDialogOkListener implements OnClickListener
{
	SearchDialogOkListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		WidgetSearch.startSearch(search);
		dialog.dismiss();
	}
	
	final WidgetSearch search;
}
