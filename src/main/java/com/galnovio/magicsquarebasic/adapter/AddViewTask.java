/*
 * Appends one view to a layout when run; PageAdapter.addPage posts it to the UI thread once a
 * page's content view is inflated and its page has run.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.view.View;
import android.widget.RelativeLayout;

final class AddViewTask implements Runnable {
	
	private final RelativeLayout layout;
	private final View view;
	final PageAdapter pageAdapter;

	AddViewTask(PageAdapter pageAdapter, RelativeLayout layout, View view) {
		this.pageAdapter = pageAdapter;
		this.layout = layout;
		this.view = view;
	}

	public final void run() {		
		this.layout.addView(this.view);
		
	}
	
}
