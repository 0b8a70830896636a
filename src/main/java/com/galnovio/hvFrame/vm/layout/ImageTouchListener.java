/*
 * Handles touches on a cell's image: taps reach tapDetector only for non-clickable views with zoom
 * on, and ImgChangeLight 1 dims clickable images while pressed.
 */
package com.galnovio.hvFrame.vm.layout;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.ImageUtils;

final class ImageTouchListener implements OnTouchListener {
	final ImageCell owner;

	ImageTouchListener(ImageCell aCell) {
		owner = aCell;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.isClickable() == false && view.isLongClickable() == false && owner.zoomEnabled == 1) {
			owner.tapDetector.onTouchEvent(motionEvent);
		}
		Object filter = this.owner.data.getExtra("ImgChangeLight", 0);
		// The ImgChangeLight value must be numeric text, or this throws NumberFormatException.
		if (Integer.valueOf(filter.toString()) == 1) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN &&(view.isClickable() || view.isLongClickable())) {
				ImageUtils.setDimFilter((ImageView) view);
			}

			if (motionEvent.getAction() == MotionEvent.ACTION_UP && (view.isClickable() || view.isLongClickable())) {
				ImageUtils.clearFilter((ImageView) view);
			}

			// Clearing on cancel too means an interrupted press does not leave the image dim.
			if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL && (view.isClickable() || view.isLongClickable())) {
				ImageUtils.clearFilter((ImageView) view);
			}
		}
		// Returning false lets a clickable view run its own click handling; otherwise the event is
		// consumed so the detector keeps receiving the gesture.
		return view.isClickable() || view.isLongClickable() ? false : true;
	}
}
