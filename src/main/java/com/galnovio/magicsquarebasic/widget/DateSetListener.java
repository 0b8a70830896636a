/*
 * Date callback from the birthday picker. It writes the chosen date as yyyy-MM-dd text into the
 * view that BirthdayPickerClickListener passed in.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final BirthdayPickerClickListener outer;
    private final View view;

    DateSetListener(BirthdayPickerClickListener clickListener, View view) {
        this.outer = clickListener;
        this.view = view;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int day) {
        String yearPart = new StringBuilder(String.valueOf(year)).append("-").toString();
        String date;
        // The picker's month counts from 0, so one is added before padding: index 6 becomes 07 and
        // index 9 becomes 10.
        if(month + 1 < 10) {
            date = new StringBuilder(String.valueOf(yearPart)).append("0").append(month + 1).append("-").toString();
        } else {
            date = new StringBuilder(String.valueOf(yearPart)).append(month + 1).append("-").toString();
        }

        // Days below 10 get a leading zero, so 5 becomes 05, which keeps the fixed offsets that
        // BirthdayPickerClickListener parses back.
        if(day < 10) {
            date = new StringBuilder(String.valueOf(date)).append("0").append(day).toString();
        } else {
            date = new StringBuilder(String.valueOf(date)).append(day).toString();
        }

        ((TextView)this.view).setText(date);
    }
}
