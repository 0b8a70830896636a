/*
 * Moves and pinch-scales the full-screen image by calling layout on it directly, keeping gesture
 * state in the owning ImageCell. Two fingers enter zoom mode; lifting one leaves the image
 * pannable only if it is larger than the screen, otherwise it is reset.
 */
package com.galnovio.hvFrame.vm.layout;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;

final class ImageDragListener implements OnTouchListener {
	final ImageCell owner;
	private final ImageView view;

	ImageDragListener(ImageCell aCell, ImageView imageView) {
		owner = aCell;
		this.view = imageView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// Every event also goes to backTapDetector, so a confirmed single tap here acts as a back
		// press.
		owner.backTapDetector.onTouchEvent(motionEvent);

		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Logger.info(getClass(), "ACTION_DOWN");
			owner.lastTouch.set(motionEvent.getRawX(), motionEvent.getRawY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Logger.info(getClass(), "ACTION_POINTER_DOWN");
			owner.lastZoomDistance = ImageCell.distance(motionEvent);
			// Pinches under 10 pixels apart are ignored, which also keeps the later division by
			// lastZoomDistance away from near zero.
			if (owner.lastZoomDistance > 10f) {
				// The pinch center is taken only when starting from idle; a pinch begun while
				// panning keeps the earlier center.
				if (owner.touchMode == 0) {
					owner.zoomCenter.set(
							(motionEvent.getX(0) + motionEvent.getX(1)) / 2,
							(motionEvent.getY(0) + motionEvent.getY(1)) / 2);
				}
				owner.touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (owner.touchMode == 1) {
				int offsetX = (int) (motionEvent.getRawX() - owner.lastTouch.x);
				int offsetY = (int) (motionEvent.getRawY() - owner.lastTouch.y);

				int left = this.view.getLeft() + offsetX;
				int top = this.view.getTop() + offsetY;
				int right = this.view.getRight() + offsetX;
				int bottom = this.view.getBottom() + offsetY;

				owner.lastTouch.set(motionEvent.getRawX(), motionEvent.getRawY());
				this.view.layout(left, top, right, bottom);
			} else if (owner.touchMode == 2) {
				float currDistance = ImageCell.distance(motionEvent);
				if (currDistance > 10f) {
					Logger.info(getClass(), "ZOOM");
					// Example: distance 100 to 150 gives scale 1.5; a 400-wide view at left 100
					// with center x 300 has pivotX 0.5, so it becomes left 0, right 600, keeping
					// the center fixed.
					float scale = currDistance / owner.lastZoomDistance;
					int newWidth = (int) (this.view.getWidth() * scale);
					int newHeight = (int) (this.view.getHeight() * scale);
					float pivotX = (owner.zoomCenter.x - this.view.getLeft())
							/ this.view.getWidth();
					float pivotY = (owner.zoomCenter.y - this.view.getTop())
							/ this.view.getHeight();
					int left = (int) (owner.zoomCenter.x - newWidth * pivotX);
					int top = (int) (owner.zoomCenter.y - newHeight * pivotY);
					int right = (int) (owner.zoomCenter.x + (newWidth - newWidth * pivotX));
					int bottom = (int) (owner.zoomCenter.y + (newHeight - newHeight * pivotY));

					this.view.layout(left, top, right, bottom);
					// Storing the new distance makes the next move scale from this size rather
					// than from the pinch start.
					owner.lastZoomDistance = currDistance;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The view is kept where it is only while it still overlaps the content area.
			if (this.view.getTop() < DeviceUtils.getContentHeight()
					&& this.view.getBottom() > 0
					&& this.view.getLeft() < DeviceUtils.getScreenWidth()
					&& this.view.getRight() > 0) {
				// Nothing to do here.
			} else {
				// Leave window.
				owner.touchMode = 0;
				ViewGroup viewGroup = (ViewGroup) this.view.getParent();
				// Removing and re-adding the view makes the parent lay it out again, replacing the
				// positions set by layout during the gesture.
				viewGroup.removeView(this.view);
				viewGroup.addView(this.view);
			}
			Logger.info(getClass(), "ACTION_UP");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			Logger.info(getClass(), "ACTION_POINTER_UP");
			if (this.view.getWidth() <= DeviceUtils.getScreenWidth()
					&& this.view.getHeight() <= DeviceUtils.getContentHeight()) {
				owner.touchMode = 0;
				ViewGroup viewGroup = (ViewGroup) this.view.getParent();
				viewGroup.removeView(this.view);
				viewGroup.addView(this.view);
			} else {
				// Panning then measures from lastTouch, last set by a down or move.
				owner.touchMode = 1;
			}
			break;
		}
		return true;
	}
}
