package com.galnovio.hvFrame.view;

/**
 * Press feedback of an HvImageView: onShow when the finger goes down, onHide when it is lifted.
 */
public interface OverlayDismissListener {
	public abstract void onShow();

	public abstract void onHide();
}
