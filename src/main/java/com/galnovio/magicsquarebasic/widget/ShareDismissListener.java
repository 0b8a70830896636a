/*
 * Closes the share dialog when the view is clicked.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class ShareDismissListener implements OnClickListener
{
	ShareDismissListener(WidgetShare share)
	{
		this.share = share;
	}

	@Override
	public final void onClick(View v)
	{
		share.shareDialog.dismiss();
	}
	
	final WidgetShare share;
}
