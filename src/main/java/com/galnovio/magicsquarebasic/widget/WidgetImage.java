/*
 * Image widget: onLoad creates an ImageView, and onStart hands the loading to an ImageLoadTask2
 * posted on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.ImageView;

import com.galnovio.hvFrame.vm.WidgetBase;

public class WidgetImage extends WidgetBase {
	ImageView imageView;

	@Override
	public final void onLoad() {
		this.imageView = new ImageView(activity);
	}

	@Override
	public final void onStart() {
		activity.runOnUiThread(new ImageLoadTask2(this));
	}
}
