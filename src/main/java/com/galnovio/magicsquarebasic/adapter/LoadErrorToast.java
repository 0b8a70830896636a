/*
 * Shows the short load_error string toast over the adapter's activity; addPage posts it when a
 * parsed page has no layout id.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class LoadErrorToast implements Runnable {

	
	final PageAdapter pageAdapter;

	LoadErrorToast(PageAdapter pageAdapter) {
		this.pageAdapter = pageAdapter;
	}

	public final void run() {
		Toast.makeText(pageAdapter.activity,
				hvApp.getInstance().getStringRes("load_error"),
				Toast.LENGTH_SHORT)
				.show();
	}
	
}
