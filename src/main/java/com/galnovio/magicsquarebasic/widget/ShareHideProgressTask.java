/*
 * Dismisses the progress dialog that ShareShowProgressTask last stored in share.progressDialog.
 */
package com.galnovio.magicsquarebasic.widget;

final class ShareHideProgressTask implements Runnable
{
	ShareHideProgressTask(WidgetShare share)
	{
		this.share = share;
	}

	@Override
	public final void run()
	{
		share.progressDialog.dismiss();
	}
	
	final WidgetShare share;
}
