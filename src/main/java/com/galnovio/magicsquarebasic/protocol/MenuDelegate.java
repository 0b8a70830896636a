/*
 * Contract for creating and binding a menu's item views, setting named values, finding a menu's
 * index, and reacting when a menu item is selected.
 */
package com.galnovio.magicsquarebasic.protocol;

import android.view.View;

import com.galnovio.hvFrame.vm.StringFilter;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;

public interface MenuDelegate extends StringFilter {
	void bindMenuView(WidgetMenu menu, int position);

	View createMenuView(WidgetMenu menu, int position);

	void setValue(String name, String value);

	int indexOf(WidgetMenu menu);

	void onMenuSelect(WidgetMenu menu, int index);
}
