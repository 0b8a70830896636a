package com.galnovio.hvFrame.baseClass;

/**
 * Receives the swipes GestureAdapter detects; returns true when the swipe was used.
 */
public interface GestureCallback {
	public abstract boolean onGesture(ShakeDirection gesture);
}
