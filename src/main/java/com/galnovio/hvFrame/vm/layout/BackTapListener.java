/*
 * Turns a confirmed single tap into a back press on the app's current activity; double taps get
 * only the default handling.
 */
package com.galnovio.hvFrame.vm.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galnovio.hvFrame.logicCore.hvApp;

final class BackTapListener extends GestureDetector.SimpleOnGestureListener {
	final ImageCell owner;

	BackTapListener(ImageCell aCell) {
		owner = aCell;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent arg1) {
		// With no current activity the tap is ignored here but still passed on to the superclass.
		if (hvApp.getInstance().getCurrentActivity() != null) {
			hvApp.getInstance().getCurrentActivity().onBackPressed();
		}

		return super.onSingleTapConfirmed(arg1);
	}
}
