/*
 * Waits 10 ms on the thread that runs it, then highlights the given view in the menu; if
 * interrupted, the highlight is skipped.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

final class DelayedMenuScrollTask implements Runnable {
	DelayedMenuScrollTask(WidgetMenu wim, View view) {
		this.menu = wim;
		this.view = view;
	}

	final WidgetMenu menu;
	private final View view;

	@Override
	public final void run() {
		try {
			Thread.sleep(10);
			menu.highlightView(view);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
