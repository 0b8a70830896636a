/*
 * ListView in which a row is dragged by the child view whose id is dragHandleId, while the
 * adapter, which must be a NullPageAdapter, is told which position the finger is over. A press on
 * the handle in onInterceptTouchEvent copies the row into a bitmap shown by a floating ImageView
 * added to the WindowManager. onTouchEvent then moves that image, tracks the hovered position,
 * auto-scrolls in the top and bottom thirds, and on up or cancel removes the image and clears the
 * adapter's selection with -1.
 */
package com.galnovio.magicsquarebasic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovio.magicsquarebasic.adapter.NullPageAdapter;

/**
 * 
 * Function: 支持拖动列表项的ListView
 * 
 * 
 */
public class DragListView extends ListView {
	private int dragHandleId = -1;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private int downPosition;
	private int movePosition;
	/**
	 * Distance from the pressed row's top to the finger, so the floating image keeps the same grip
	 * point while it moves.
	 */
	private int touchOffsetY;
	/**
	 * Difference between screen Y and list Y at the press, used to turn list coordinates into the
	 * window coordinates dragParams needs.
	 */
	private int rawOffset;
	private int touchSlop;
	private int scrollSpeed;
	private ImageView dragView;
	/**
	 * Auto-scroll limits, set when a drag starts: one third and two thirds of the list height.
	 */
	private int upperBound;
	private int lowerBound;
	/**
	 * When true, neither touch method starts or continues a drag.
	 */
	private boolean locked;
	/**
	 * Last hovered position for which NullPageAdapter.reset() was called.
	 */
	private int lastPosition;

	/**
	 * create: the constructor
	 */
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a fresh press can start a drag, and not while locked.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !locked) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			movePosition = pointToPosition(x, y);
			downPosition = movePosition;
			lastPosition = movePosition;
			if (movePosition != INVALID_POSITION) {
				// Children are indexed from the first visible row, so the adapter position is
				// shifted by getFirstVisiblePosition().
				ViewGroup vg = (ViewGroup) getChildAt(movePosition - getFirstVisiblePosition());
				View dragHandle = vg.findViewById(dragHandleId);
				if (dragHandle == null)
					return super.onInterceptTouchEvent(ev);

				touchOffsetY = y - vg.getTop();
				rawOffset = (int) (ev.getRawY() - y);
				// The press must land within 10px of the handle's horizontal extent; otherwise the
				// list handles the touch as usual.
				if (dragHandle != null && x > dragHandle.getLeft() - 10 && x < dragHandle.getRight() + 10) {
					upperBound = getHeight() / 3;
					lowerBound = getHeight() * 2 / 3;
					vg.setDrawingCacheEnabled(true);
					// Create a copy of the drawing cache so that it
					// does not get recycled
					// by the framework when the list tries to clean
					// up memory
					if (vg == null) {
						return false;
					}
					Bitmap bitmap = Bitmap.createBitmap(vg.getDrawingCache());
					dragParams = new WindowManager.LayoutParams();
					dragParams.gravity = Gravity.TOP;
					dragParams.x = 0;
					// Example: a press at y=120 in a row whose top is 100 gives touchOffsetY=20,
					// so the image top is set to 100 plus rawOffset, lined up with the row on
					// screen.
					dragParams.y = y - touchOffsetY + rawOffset;
					dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					// The floating image takes no focus and no touches, so events keep reaching
					// this list during the drag.
					dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
					dragParams.windowAnimations = 0;

					ImageView dragImageView = new ImageView(getContext());
					dragImageView.setImageBitmap(bitmap);
					windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(dragImageView, dragParams);
					dragView = dragImageView;
					// The down event is not intercepted; the drag continues through dragView and
					// the fields set above.
					return false;
				}
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag mode applies only while a floating image exists, the press hit a row and the list
		// is unlocked; every event is then consumed.
		if (dragView != null && movePosition != INVALID_POSITION && !locked) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int) ev.getY();
					if (dragView != null && y - touchOffsetY >= 0) {
						dragParams.alpha = 0.5f;
						dragParams.y = y - touchOffsetY + rawOffset;
						windowManager.updateViewLayout(dragView, dragParams);
					}
					// Only the vertical position picks the row, so x is 0; a point between rows
					// keeps the previous position.
					int mItemPosition = pointToPosition(0, y);
					if (mItemPosition != INVALID_POSITION) {
						movePosition = mItemPosition;
					}
					NullPageAdapter adapter = (NullPageAdapter)getAdapter();
					if (movePosition < getAdapter().getCount()) {
						// Moving onto a new row resets the adapter once; staying on the row where
						// the drag began refreshes the list on each move.
						if (movePosition != lastPosition) {
							NullPageAdapter.reset();
							lastPosition = movePosition;
						}else if(movePosition == downPosition){
							adapter.notifyDataSetChanged();
						}
					}
					int currentPosition = pointToPosition(0, y);
					if (currentPosition != INVALID_POSITION) {
						movePosition = currentPosition;
					}
					// A finger above the first visible child or below the last pins the target to
					// the first or last adapter position.
					if (y < getChildAt(0).getTop()) {
						// Scroll to the top
						movePosition = 0;
					} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
						// Scroll to the bottom
						movePosition = getAdapter().getCount() - 1;
					}

					adapter.setSelectedIndex(movePosition);
					// Example with height 900: the limits are 300 and 600; y=100 gives
					// (300-100)/10+1 = 21, and y=800 gives -(201)/10 = -20. Below, the speed is
					// added to the row's top in setSelectionFromTop.
					if (y < upperBound) {
						// Scroll up
						scrollSpeed = (upperBound - y) / 10 + 1;
					} else if (y > lowerBound) {
						// Scroll down
						scrollSpeed = -(y - lowerBound + 1) / 10;
					} else {
						scrollSpeed = 0;
					}

					// Only a visible target row can be repositioned; when it is off screen this
					// move does not scroll.
					View currentView = getChildAt(movePosition - getFirstVisiblePosition());
					if (currentView != null) {
						setSelectionFromTop(movePosition, currentView.getTop() + scrollSpeed);
					}
					break;
				default:
					break;
				case MotionEvent.ACTION_CANCEL:
				// Both cancel and release end the drag: the floating image is removed and the
				// adapter's selection cleared.
				case MotionEvent.ACTION_UP:
					y = (int) ev.getY();
					if (dragView != null) {
						windowManager.removeView(dragView);
						dragView = null;
					}
					if (movePosition < getAdapter().getCount()) {
						adapter = (NullPageAdapter)getAdapter();
						adapter.setSelectedIndex(-1);
						adapter.notifyDataSetChanged();
					}
					
					break;
			}
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}
}
