/*
 * Stores each checkbox toggle of the category dialog in map.categoryChecked at the clicked index,
 * where MultiChoiceConfirmListener reads it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class MultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {
	final WidgetMap map;

	MultiChoiceListener2(WidgetMap mapObject) {
		map = mapObject;
	}

	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		this.map.categoryChecked[which] = isChecked;
	}
}
