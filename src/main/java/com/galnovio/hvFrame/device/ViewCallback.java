package com.galnovio.hvFrame.device;

/**
 * Told by ViewTransition when the slide of the front view has ended.
 */
public interface ViewCallback {
	public abstract void onAnimationEnd();
}
