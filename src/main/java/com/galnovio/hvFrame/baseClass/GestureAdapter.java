package com.galnovio.hvFrame.baseClass;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mainly horizontal fling into a swipe for the callback: moving the finger to the left is
 * LEFT, to the right is RIGHT.
 */
public final class GestureAdapter extends GestureDetector.SimpleOnGestureListener {
	private static final int MIN_DISTANCE = 50;
	private final GestureCallback callback;

	public GestureAdapter(GestureCallback callback) {
		this.callback = callback;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		return callback.onGesture(dx < 0 ? ShakeDirection.LEFT : ShakeDirection.RIGHT);
	}
}
