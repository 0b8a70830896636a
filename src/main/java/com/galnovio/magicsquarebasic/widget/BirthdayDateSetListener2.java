/*
 * Writes the date picked in the dialog into the clicked view as year-month-day text, with month
 * and day padded to two digits.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

final class BirthdayDateSetListener2 implements DatePickerDialog.OnDateSetListener {
	BirthdayDateSetListener2(BirthdayPickClick birthdayPickClick, View view) {
		this.listener = birthdayPickClick;
		this.view = view;
	}

	private final View view;
	final BirthdayPickClick listener;

	@Override
	public final void onDateSet(DatePicker datePicker, int year,
			int monthOfYear, int dayOfMonth) {
		String str = String.valueOf(year) + "-";
		// DatePicker months are zero-based, so one is added: monthOfYear 2 becomes 3 and is
		// written as "03".
		int i = monthOfYear + 1;
		if (i < 10) {
			str = String.valueOf(str) + "0" + i + "-";
		} else {
			str = String.valueOf(str) + i + "-";
		}
		// Days below 10 get a leading zero, so 7 becomes "07".
		if (dayOfMonth < 10) {
			str = String.valueOf(str) + "0" + dayOfMonth;
		} else {
			str = String.valueOf(str) + dayOfMonth;
		}
		((TextView) view).setText(str);
	}
}
