/*
 * Records each tick in the category dialog into search.cateChecked, which SearchQueryTask later
 * reads to build the category id list.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;

final class SearchChoiceListener implements OnMultiChoiceClickListener
{
	SearchChoiceListener(WidgetSearch search)
	{
		this.search = search;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// which is the item's index in the dialog, so the dialog items must line up with
		// cateChecked.
		search.cateChecked[which] = isChecked;
	}
	
	final WidgetSearch search;
}
