/*
 * Turns the date picked in the dialog into yyyy-MM-dd text and sets it on the view that was
 * clicked. This is the same form BirthdayClickListener parses back.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	final BirthdayClickListener parent;
	private final View target;
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		String date = new StringBuilder().append(year).append("-").toString();
		// The picker's month is zero-based: month 2 and day 5 become -03-05, with single digits
		// padded by a leading zero.
		int month = monthOfYear + 1;
		if (month < 10) {
			date = new StringBuilder().append(date).append("0").append(month)
					.append("-").toString();
		} else {
			date = new StringBuilder().append(date).append(month).append("-")
					.toString();
		}
		if (dayOfMonth < 10) {
			date = new StringBuilder().append(date).append("0")
					.append(dayOfMonth).toString();
		} else {
			date = new StringBuilder().append(date).append(dayOfMonth)
					.toString();
		}
		((TextView) target).setText(date);
	}

	BirthdayDateSetListener(BirthdayClickListener wr, View s) {
		this.parent = wr;
		this.target = s;
	}
}
