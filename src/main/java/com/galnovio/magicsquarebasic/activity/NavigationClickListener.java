/*
 * Click handler that opens the Baidu map activity's navigation dialog. BaiduLocationListener opens
 * the same dialog when the first location fix arrives.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class NavigationClickListener implements View.OnClickListener {
	final BaiduMapActivity activity;
	
	NavigationClickListener(BaiduMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Logger.info(getClass(), "go to navigation");
		BaiduMapActivity.showNavigationDialog(activity);
	}
}
