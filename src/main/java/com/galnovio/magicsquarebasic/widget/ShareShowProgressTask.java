/*
 * Creates and shows a new untitled "Loading..." progress dialog and stores it in
 * share.progressDialog, replacing the one stored before; ShareHideProgressTask dismisses this
 * stored dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.view.Window;

final class ShareShowProgressTask implements Runnable
{
	ShareShowProgressTask(WidgetShare share)
	{
		this.share = share;
	}

	@Override
	public final void run()
	{
		share.progressDialog = new ProgressDialog(share.activity);
		share.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		share.progressDialog.setMessage("Loading...");
		share.progressDialog.show();
	}
	
	final WidgetShare share;
}
