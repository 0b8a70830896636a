/*
 * Contract a gallery uses to get its item views and count, move the selection to a page, and
 * handle item clicks.
 */
package com.galnovio.magicsquarebasic.protocol;

import android.view.View;

import com.galnovio.hvFrame.vm.StringFilter;
import com.galnovio.hvFrame.vm.WidgetBase;

public interface GalleryDelegate extends StringFilter {
	View getItemView(WidgetBase gallery, int position);
	void selectPage(int position);
	void onItemClick(WidgetBase gallery, int position);
	int getCount();
}
