/*
 * Callbacks from ShakeSensor: onShake when a shake ends, onGesture for a tilt.
 */
package com.galnovio.hvFrame.baseClass;

public interface ShakeListener {
	public abstract void onShake();
	
	public abstract void onGesture(ShakeDirection direction);

}
