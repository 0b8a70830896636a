/*
 * Pager adapter for the vertical pages of one horizontal column, created by
 * PageAdapter.createItemView with looping off. It delegates view building to the owning
 * PageAdapter with its column index. It starts loads only while its column is selected, and clears
 * the owner's page slots for destroyed items.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.hvFrame.pager.LoopPagerAdapter;

import java.util.List;

final class VerticalPageAdapter extends LoopPagerAdapter {
	/**
	 * -1 until the first item is selected, so the first selection always counts as a change.
	 */
	int currentIndex = -1;
	/**
	 * Set by PageAdapter after construction; views are built under the wrong column until it is
	 * set.
	 */
	int columnIndex = -1;

	final PageAdapter owner;

	public VerticalPageAdapter(PageAdapter owner, Context context, ViewGroup viewPager, int count) {
		super(context, viewPager, count);
		this.owner = owner;
	}

	@Override
	public final Object createItemView(int position) {
		ViewGroup vPager = (ViewGroup) getPager();
		return this.owner.createView(vPager, this.columnIndex, position);
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}
	
	@Override
	public final void onItemSelected(int index) {
		if (currentIndex != index) {
			currentIndex = index;
			// Changes in a column that is not selected only update currentIndex; nothing loads.
			if (this.columnIndex == owner.currentPosition) {
				owner.loadPageAsync(getPager(), columnIndex, index);
			}
		}
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Pager position p maps to slot p - 1, so position 2 clears slot 1; position 0 has no slot
		// and is skipped, and a position past the list only prints its trace.
		if (position != 0) {
			try {
				List subItems = (List) this.owner.pagesByPosition
						.get(this.columnIndex);
				if (subItems != null) {
					subItems.set(position - 1, null);
				}
			}catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		}
	}
}
