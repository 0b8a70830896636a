/*
 * Shows the given text as a long toast in the share widget's activity.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.Toast;

final class ShareToastTask implements Runnable
{
	ShareToastTask(WidgetShare share, String text)
	{
		this.share = share;
		this.text = text;
	}

	@Override
	public final void run()
	{
		Toast.makeText(share.activity, text, Toast.LENGTH_LONG).show();
	}
	
	final WidgetShare share;
	private final String text;
}
