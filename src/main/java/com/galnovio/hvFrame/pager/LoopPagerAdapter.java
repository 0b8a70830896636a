/*
 * Adapts pageCount content views to a ViewPager or ViewPager_Vetical and adds one blank View at
 * each end, so pager position p shows content index p - 1. The constructor registers a
 * LoopPageListener that steers away from those ends and forwards selections to onItemSelected.
 * Views from createItemView are kept per position behind SoftReferences: while looping is enabled
 * they are reused until collected, and notifyDataSetChanged empties the cache. The context must be
 * an Activity, because views are added to the container on its UI thread.
 */
package com.galnovio.hvFrame.pager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager_Vetical;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.hvFrame.logging.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopPagerAdapter extends PagerAdapter {

	private Context context;

	/**
	 * Number of content pages, without the padding; LoopPageListener reads it directly.
	 */
	int pageCount;

	ViewGroup pager;

	private Map pageCache = new HashMap();

	public abstract Object createItemView(int position);

	public abstract void onItemSelected(int position);

	public LoopPagerAdapter(Context context, ViewGroup pager, int pageSize) {
		this.context = context;
		this.pageCount = pageSize;
		this.pager = pager;
		// Only a ViewPager or ViewPager_Vetical gets the listener; any other ViewGroup is stored
		// without one.
		if (pager != null) {
			if (pager instanceof ViewPager) {
				((ViewPager) pager).setOnPageChangeListener(new LoopPageListener(this, (byte) 0));
			}
			else if (pager instanceof ViewPager_Vetical) {
				((ViewPager_Vetical) pager).setOnPageChangeListener(new LoopPageListener(this, (byte) 0));
			}
		}
	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		View v = null;
		if (loopEnabled) {
			// A view is rebuilt when its position was never cached or its soft reference was
			// cleared by the garbage collector.
			if (pageCache.get(position) == null || ((SoftReference) pageCache.get(position)).get() == null) {
	
				// first and last positions are empty padding pages
				if (position == 0 || position == getCount() - 1) {
					v = new View(context);
				}
				else {
					Logger.debug(getClass(), "instantiateItem:" + container + ",pos:" + position);
					v = (View) createItemView(position - 1);
				}
				pageCache.put(position, new SoftReference(v));
			}
			else {
				v = (View) ((SoftReference) pageCache.get(position)).get();
			}
		}
		else {
			// With looping disabled every call builds a new view, which is still cached so
			// getCachedView can find it.
			if (position == 0 || position == getCount() - 1) {
				v = new View(context);
			}
			else {
				Logger.debug(getClass(), "instantiateItem:" + container + ",pos:" + position);
				v = (View) createItemView(position - 1);
			}
			pageCache.put(position, new SoftReference(v));
		}
		final View view = v;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The fade-in runs only from API level 11 (HONEYCOMB), where ObjectAnimator
				// exists; older devices just add the view.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
					anim.setDuration(200);
					anim.start();
				}
				((ViewGroup) container).addView(view);
			}
		});

		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing first makes the following instantiateItem calls rebuild through createItemView.
		pageCache.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		Logger.debug(getClass(), "destroyItem:" + container + ",pos:" + position + ",child:" + view);
		((ViewGroup) container).removeView((View) view);
	}

	@Override
	public void finishUpdate(View container) {}

	/**
	 * For example, pageCount 4 gives 6 positions, of which 0 and 5 are padding.
	 */
	@Override
	public int getCount() {
		// one padding page at each end
		return pageCount + 2;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {}
	
	private boolean loopEnabled = true;
	
	public final void disableLoop() {
		loopEnabled = false;
	}

	/**
	 * Takes a content index and adds 1 for the leading padding page; returns null when that
	 * position was never built or its view was collected.
	 */
	public final View getCachedView(int index) {
		return pageCache.get(index + 1) != null ? (View) ((SoftReference) pageCache.get(index + 1)).get() : null;
	}
	
	public final ViewGroup getPager() {
		return this.pager;
	}
}
