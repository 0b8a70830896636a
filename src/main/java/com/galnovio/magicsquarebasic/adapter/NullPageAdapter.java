/*
 * An adapter that always reports no items, so any list that uses it is empty. getItem returns
 * null, getItemId returns 0 and getView returns null. The stored selected index is not read by any
 * method shown here.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class NullPageAdapter extends BaseAdapter {

	protected int selectedIndex = -1;

	public NullPageAdapter() {
	}
	
	public static void reset() {

	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public final int getCount() {
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
