/*
 * Stand-in for android.support.v4.view.ViewPager_Vetical, the vertical pager of the modified
 * support library the app was built with (in no release). Pages come from its PagerAdapter; the
 * current page and its neighbours are instantiated, pages are stacked top to bottom one pager
 * height (plus the page margin) apart and the current one is shown. A vertical swipe past the
 * touch slop turns one page; setCurrentItem turns to any page, sliding through mScroller once
 * laid out. A page change is reported to the OnPageChangeListener's onPageSelected.
 * getPageView(i) is the view of the page i places after the current one.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewPager_Vetical extends ViewGroup {
	private Scroller mScroller;
	private final SparseArray<Object> items = new SparseArray<Object>();
	private final int touchSlop;
	private PagerAdapter adapter;
	private ViewPager.OnPageChangeListener listener;
	private int curItem;
	private int pageMargin;
	private float downX, downY, lastY;
	private boolean dragging;
	/** Moves along mScroller's slide, one animation frame at a time. */
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	public ViewPager_Vetical(Context context) {
		this(context, null);
	}

	public ViewPager_Vetical(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++) {
				this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
			}
			this.adapter.finishUpdate(this);
			items.clear();
		}
		this.adapter = adapter;
		curItem = 0;
		mScroller.abortAnimation();
		scrollTo(0, 0);
		populate();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int item) {
		if (adapter != null && adapter.getCount() > 0) {
			select(item);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setPageMargin(int marginPixels) {
		pageMargin = marginPixels;
		requestLayout();
	}

	public View getPageView(int index) {
		Object page = items.get(curItem + index);
		for (int i = 0; page != null && i < getChildCount(); i++) {
			if (adapter.isViewFromObject(getChildAt(i), page)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private void select(int item) {
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = item != curItem;
		curItem = item;
		populate();
		int target = curItem * (getHeight() + pageMargin);
		if (getHeight() > 0) {
			mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
			removeCallbacks(settle);
			postOnAnimation(settle);
		} else {
			mScroller.abortAnimation();
			scrollTo(0, target);
		}
		if (changed && listener != null) {
			listener.onPageSelected(item);
		}
	}

	/** Keeps the current page and its neighbours instantiated, and no others. */
	private void populate() {
		if (adapter == null) {
			return;
		}
		int first = Math.max(0, curItem - 1);
		int last = Math.min(adapter.getCount() - 1, curItem + 1);
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.keyAt(i) < first || items.keyAt(i) > last) {
				adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
				items.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (items.get(position) == null) {
				items.put(position, adapter.instantiateItem(this, position));
			}
		}
		adapter.finishUpdate(this);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageHeight = b - t + pageMargin;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			for (int j = 0; j < items.size(); j++) {
				if (adapter.isViewFromObject(child, items.valueAt(j))) {
					int top = items.keyAt(j) * pageHeight;
					child.layout(0, top, r - l, top + b - t);
				}
			}
		}
		if (!dragging && mScroller.isFinished()) {
			scrollTo(0, curItem * pageHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs(ev.getY() - downY);
			if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
				dragging = true;
				lastY = ev.getY();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			downX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				// the page follows the finger, within the first and the last page
				int max = (adapter.getCount() - 1) * (getHeight() + pageMargin);
				scrollTo(0, Math.max(0, Math.min(max, getScrollY() + (int) (lastY - ev.getY()))));
				lastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			float moved = downY - ev.getY();
			boolean swiped = dragging;
			dragging = false;
			// swiping up shows the next page, swiping down the previous one
			select(curItem + (!swiped ? 0 : moved > touchSlop ? 1 : moved < -touchSlop ? -1 : 0));
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			select(curItem);
			return true;
		default:
			return true;
		}
	}
}
