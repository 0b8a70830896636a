/*
 * Opens a date picker that starts at the date typed in the member's birthday field, or at the
 * current date when that field is empty; the chosen date is written into the clicked view by
 * BirthdayDateSetListener2.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

final class BirthdayPickClick implements View.OnClickListener {
	BirthdayPickClick(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void onClick(View view) {
		Calendar instance = Calendar.getInstance();
		String obj = ((EditText) update.inputViews.get("birthday")).getText()
				.toString();
		if (!TextUtils.isEmpty(obj)) {
			// expects yyyy-MM-dd
			int i = Integer.valueOf(obj.substring(0, 4)).intValue();
			// Fixed offsets 5 to 7 and 8 to 10 skip the separators, so text that is shorter or not
			// numeric at those places throws.
			int i2 = Integer.valueOf(obj.substring(5, 7)).intValue();
			int i3 = Integer.valueOf(obj.substring(8, 10)).intValue();
			instance.set(Calendar.YEAR, i);
			// Calendar months are zero-based, hence the minus one.
			instance.set(Calendar.MONTH, i2 - 1);
			instance.set(Calendar.DAY_OF_MONTH, i3);
		}
		new DatePickerDialog(update.activity, new BirthdayDateSetListener2(
				this, view), instance.get(Calendar.YEAR),
				instance.get(Calendar.MONTH),
				instance.get(Calendar.DAY_OF_MONTH)).show();
	}
}
