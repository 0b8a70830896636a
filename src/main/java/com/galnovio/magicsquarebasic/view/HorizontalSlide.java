/*
 * Horizontal pager that lays its children side by side, each measured with this view's own specs,
 * and scrolls so one child shows at a time. Touch moves drag the content with scrollBy, and on
 * release handleTouchRelease picks the next, previous or nearest page, which snapToScreen animates
 * to through the Scroller and computeScroll. On its first or last page this pager hands drags to
 * the nearest enclosing HorizontalSlide, and the release then snaps that outer pager instead. With
 * animation off, snapToScreen sets currentScreen at once and sends the listener a message with
 * what = 109; with animation on, it starts a ScrollEndTask thread instead.
 */
package com.galnovio.magicsquarebasic.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;

/**
 * 
 * Function: 可左右滑动切换页面的容器
 * 
 * 
 */
public class HorizontalSlide extends ViewGroup {
	private Scroller scroller;
	/**
	 * Initial page index, copied into currentScreen by initScroller.
	 */
	private int startScreen = 0;
	/**
	 * Raw X at the press; compared with touchEndX at release to decide whether the page changes.
	 */
	private float touchStartX = 0.00f;
	boolean moving = true;
	float touchEndX = 0.00f;
	/**
	 * Raw X of the previous event, so each move scrolls only by the step since then.
	 */
	float downX;
	long lastTouchTime = 0;
	private int touchCount = 0;
	MotionEvent lastEvent;
	/**
	 * When true, moves record the time and event, and the first move of a gesture starts a
	 * SlideTimeoutWatcher thread.
	 */
	private boolean debugTouch = false;

	/**
	 * False once a drag has been handed to an outer HorizontalSlide; the release then snaps that
	 * outer pager, and resetTouchState sets this back to true.
	 */
	private boolean isTopLevel = true;
	private VelocityTracker velocityTracker;
	MessageCallback listener;
	int targetScreen;

	private boolean scrollEnabled = true;
	int currentScreen;
	Activity activity;

	/**
	 * Milliseconds given to Scroller.startScroll; 0, set by disableScrollAnimation, makes
	 * snapToScreen switch the page at once.
	 */
	int scrollDuration = 800; // 滑动按钮调用时的过渡时间

	private void initScroller(Context context) {
		currentScreen = startScreen;
		scroller = new Scroller(context);
	}

	public HorizontalSlide(Context context) {
		super(context);
		this.activity = (Activity) context;
		initScroller(context);
	}

	public HorizontalSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public HorizontalSlide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so children get touches first and this view only handles what they
		// leave.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With scrolling disabled, returning false refuses the whole gesture.
		if (!scrollEnabled) {
			return false;
		}
		int action = event.getAction();
		float fx = event.getRawX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else {
				velocityTracker.clear();
			}
			velocityTracker.addMovement(event);
			touchCount = 0;
			Logger.info(getClass(), "onTouchEvent  ACTION_DOWN:" + currentScreen);
			// A press during a snap animation stops it where it is, so the drag carries on from
			// the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = fx;
			touchStartX = fx;
			break;
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
			} else {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			moving = true;
			// dx is the step since the last event, positive when the finger moves left;
			// canScrollBy instead checks the total travel since the press. Example: a press at
			// 500, the last event at 470 and now 450 give dx=20 and a total of 50.
			int dx =  (int) (downX - fx);
			downX = fx;
			if (canScrollBy(((int) (touchStartX - fx)))) {
				scrollBy(dx, 0);
			} else {
				Logger.info(getClass(), "can not move");
				// At an edge page the step goes to the nearest enclosing HorizontalSlide if that
				// pager can move that way, and the gesture is marked as not top-level.
				ViewParent vp = findParentSlide();
				if (vp != null && vp instanceof HorizontalSlide) {
					if (((HorizontalSlide) vp).canScrollBy(dx)) {
						((HorizontalSlide) vp).scrollBy(dx, 0);
						isTopLevel = false;
					}
				}
			}
			if (debugTouch) {
				Logger.error(getClass(), "ontouch");
				lastTouchTime = System.currentTimeMillis();
				lastEvent = event;
				if (touchCount == 0) {
					Logger.info(getClass(), "check up:" + moving);
					new Thread(new SlideTimeoutWatcher(this)).start();
				}
				touchCount += 1;
			}
			break;
		case MotionEvent.ACTION_UP:
			touchCount = 0;
			Logger.info(getClass(), "onTouchEvent  ACTION_UP:" + currentScreen);
			touchEndX = fx;
			handleTouchRelease(event);
			break;
		}
		// Every event is consumed; actions other than down, move and up change nothing.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children sit left to right from x=0 at their measured widths, so with 480px
		// pages, page i starts at 480*i.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			try {
				// A child that throws while measuring has its stack trace printed, and the other
				// children are still measured.
				childView.measure(widthMeasureSpec, heightMeasureSpec);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Keeps the scroll aligned to the current page after every measure, for example after a
		// size change.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * 客户手指离开屏幕时
	 * 
	 * @param event
	 */
	void handleTouchRelease(MotionEvent event) {
		moving = false;

		int velocityX = 0;
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);
			// Velocity in pixels per second; only the backward case uses it.
			velocityTracker.computeCurrentVelocity(1000);
			velocityX = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
		}
		Logger.info(getClass(), "velocityX:" + velocityX);
		// Forward needs a leftward drag longer than one eighth of the width, over 60px on a 480px
		// view; backward also accepts a rightward fling faster than 500px/s. Anything else settles
		// on the nearest page.
		if (touchStartX > touchEndX && currentScreen < getChildCount() - 1 && touchStartX - touchEndX > getWidth() / 8) {
			if (isTopLevel) {
				snapToScreen(currentScreen + 1);
			} else {
				// In the nested case the outer pager moves one page from its own current page, and
				// this pager's touch state is reset.
				HorizontalSlide hs = (HorizontalSlide) findParentSlide();
				hs.snapToScreen(hs.currentScreen + 1);
				resetTouchState();
			}
		} else if (touchEndX > touchStartX && currentScreen > 0 && (touchEndX - touchStartX > getWidth() / 8 || velocityX > 500)) {
			if (isTopLevel) {
				snapToScreen(currentScreen - 1);
			} else {
				HorizontalSlide hs = (HorizontalSlide) findParentSlide();
				hs.snapToScreen(hs.currentScreen - 1);
				resetTouchState();
			}
		} else {
			if (isTopLevel) {
				snapToNearestScreen();
			} else {
				HorizontalSlide hs = (HorizontalSlide) findParentSlide();
				hs.snapToNearestScreen();
				resetTouchState();
			}
		}
	}

	/**
	 * distance is finger travel since the press, positive toward the next page; the first page
	 * refuses backward moves and the last page refuses forward ones.
	 */
	private boolean canScrollBy(int distance) {
		if (currentScreen == 0 && distance < 0) {
			return false;
		} else if (currentScreen == this.getChildCount() - 1 && distance > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Snap to nearest screen
	 */
	private void snapToNearestScreen() {
		int width = getWidth();
		int scrollX = getScrollX();
		// Rounds the offset to the closest page: with width 480, scrollX 700 gives (700+240)/480 =
		// 1 and scrollX 730 gives 970/480 = 2.
		int destScreen = (scrollX + width / 2) / width;
		Logger.info(getClass(), "destScreen:" + destScreen);
		snapToScreen(destScreen);
	}

	private void resetTouchState() {
		touchStartX = 0.00f;
		touchEndX = 0.00f;
		isTopLevel = true;
	}

	/**
	 * 一直向上层查找是否还有多级滑动容器
	 */
	private ViewParent findParentSlide() {
		ViewParent vp = this.getParent();
		int tryCount = 0;
		// Walks up at most 10 ancestors and returns the first HorizontalSlide, otherwise the
		// ancestor where the walk stopped, or null.
		while (++tryCount <= 10 && vp != null) {
			if (vp instanceof HorizontalSlide) {
				break;
			} else {
				vp = vp.getParent();
			}
		}
		return vp;
	}

	public final void disableScroll() {
		// After this, onTouchEvent returns false for every event.
		this.scrollEnabled = false;
		Logger.error(getClass(), "m_isScroll:" + scrollEnabled);
	}

	public final void snapToScreen(int whichScreen) {
		// get the valid layout page
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// If the view is already exactly on the page, there is no scroll, no message and no change
		// to currentScreen.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The Scroller only computes positions; computeScroll applies them on each redraw that
			// invalidate triggers.
			scroller.startScroll(getScrollX(), 0, delta, 0, scrollDuration);
			this.targetScreen = whichScreen;
			Logger.info(getClass(), "snapToScreen:" + targetScreen);
			if (scrollDuration > 0) {
				invalidate();
				new Thread(new ScrollEndTask(this)).start();
			} else {
				// The page takes effect at once, and the listener, which must be set, gets this
				// view in obj and the new page index in arg1.
				if (currentScreen != targetScreen) {
					currentScreen = targetScreen;
					Message msg = new Message();
					msg.obj = this;
					msg.what = 109;
					msg.arg1 = targetScreen;
					listener.handleMessage(msg,null);
				}
				invalidate();
			}
		}
	}

	public final void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	public final void disableScrollAnimation() {
		Logger.error(getClass(), "m_speed:0");
		// Later snaps then jump straight to the page and take effect at once.
		scrollDuration = 0;
	}

	public final int getCurrentScreen() {
		return currentScreen;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#computeScroll()
	 */
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame scrolls to its current position and requests another
		// frame; postInvalidate works from any thread.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

}
