/*
 * Dims an ImageView while the view this listener is attached to is pressed, and restores it on
 * release or cancel.
 */
package com.galnovio.hvFrame.device;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class DimTouchListener implements View.OnTouchListener {

	private final ImageView imageView;
	
	DimTouchListener(ImageView imageView) {
		this.imageView=imageView;
	}
	
	/**
	 * 按下时变灰，松开时恢复颜色
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ImageUtils.setDimFilter(imageView);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			ImageUtils.clearFilter(imageView);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
