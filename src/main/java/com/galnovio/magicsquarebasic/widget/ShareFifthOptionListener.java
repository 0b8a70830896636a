/*
 * Shares through WidgetShare.shareQQ, then dismisses whatever the app reports as its current
 * activity view.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShareFifthOptionListener implements OnClickListener
{
	ShareFifthOptionListener(WidgetShare share)
	{
		this.share = share;
	}

	@Override
	public final void onClick(View v)
	{
		WidgetShare.shareQQ(share);
		hvApp.getInstance().getCurrentActivityView().dismiss();
	}
	
	final WidgetShare share;
}
