/*
 * Opens a date picker for the birthday field of a WidgetMemberRegister. It starts from the date
 * already in that field, or from today if the field is empty. BirthdayDateSetListener writes the
 * chosen date back into the clicked view.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

final class BirthdayClickListener implements View.OnClickListener {
	final WidgetMemberRegister register;
	@Override
	public final void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		String date = ((EditText) register.fieldViews.get("birthday"))
				.getText().toString();
		// existing value is in yyyy-MM-dd form
		if (!TextUtils.isEmpty(date)) {
			// Reads the fixed positions of yyyy-MM-dd: characters 0-3, 5-6 and 8-9. A shorter or
			// non-numeric value throws here.
			int year = Integer.valueOf(date.substring(0, 4)).intValue();
			int month = Integer.valueOf(date.substring(5, 7)).intValue();
			int day = Integer.valueOf(date.substring(8, 10)).intValue();
			// Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so
			// the text 07 is set as 6.
			calendar.set(1, year);
			calendar.set(2, month - 1);
			calendar.set(5, day);
		}
		new DatePickerDialog(register.activity,
				new BirthdayDateSetListener(this, v),
				calendar.get(1),
				calendar.get(2),
				calendar.get(5)).show();
	}

	BirthdayClickListener(WidgetMemberRegister wr) {
		this.register = wr;
	}
}
