package com.galnovio.hvFrame.baseClass;

/**
 * Side of a tilt (ShakeSensor) or of a horizontal swipe (GestureAdapter).
 */
public enum ShakeDirection {
	LEFT, RIGHT;
}
