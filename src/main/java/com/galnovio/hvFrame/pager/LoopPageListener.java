/*
 * Keeps a pager off the blank padding pages that LoopPagerAdapter puts at both ends. Selecting
 * position 0 jumps to 1, selecting pageCount + 1 jumps to pageCount, and any other selection
 * reaches the adapter as a zero-based content index. With pageCount 3, positions run from 0 to 4,
 * and selecting 2 calls onItemSelected(1).
 */
package com.galnovio.hvFrame.pager;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager_Vetical;

import com.galnovio.hvFrame.logging.Logger;

final class LoopPageListener implements OnPageChangeListener {

	final LoopPagerAdapter adapter;

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public final void onPageSelected(int index) {
		// Nothing happens when pageCount is 0, because getCount is then 2.
		if (adapter.getCount() > 2) {
			Logger.debug(getClass(), "index:" + index);
			if (index <= 0) {
				if (adapter.pager instanceof ViewPager) {
					((ViewPager) adapter.pager).setCurrentItem(1);
				}
				if (adapter.pager instanceof ViewPager_Vetical) {
					((ViewPager_Vetical) adapter.pager).setCurrentItem(1);
				}
			}
			else if (index >= adapter.pageCount + 1) {
				if (adapter.pager instanceof ViewPager) {
					((ViewPager) adapter.pager).setCurrentItem(adapter.pageCount);
				}
				if (adapter.pager instanceof ViewPager_Vetical) {
					((ViewPager_Vetical) adapter.pager).setCurrentItem(adapter.pageCount);
				}
			}
			else if (index != 0) {
				adapter.onItemSelected(index - 1);
			}
		}
	}
	
	private LoopPageListener(LoopPagerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is unused; this constructor only delegates.
	 */
	LoopPageListener(LoopPagerAdapter adapter, byte b) {
		this(adapter);
	}

}
