/*
 * Forces a BorderLayout to repaint on the UI thread. It briefly swaps the layout's background for
 * a transparent ColorDrawable and then puts the original back.
 */
package com.galnovio.magicsquarebasic.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

final class BackgroundResetTask implements Runnable{
	final BorderLayout layout;
	BackgroundResetTask(final BorderLayout layout) {
		this.layout = layout;
	}
	@Override
	public final void run() {
		Drawable bg = layout.getBackground();
		layout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		layout.invalidate();
		// A view with no background keeps the transparent drawable.
		if (bg != null) {
			layout.setBackgroundDrawable(bg);
			layout.invalidate();
		}
	}
}
