/*
 * Click handler that opens a DatePickerDialog for the login form's birthday field. The dialog
 * starts on the date already typed in that field, or on today when the field is empty, and it
 * hands the chosen date to DateSetListener together with the clicked view.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

final class BirthdayPickerClickListener implements View.OnClickListener {
    final WidgetMemberLogin outer;

    BirthdayPickerClickListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        String birthday = ((EditText)this.outer.fieldViews.get("birthday")).getText().toString();
        // birthday is stored as yyyy-MM-dd
        if(!TextUtils.isEmpty(birthday)) {
            // The offsets are fixed: characters 0-3 give the year, 5-6 the month and 8-9 the day,
            // skipping the dashes at 4 and 7.
            int year = Integer.valueOf(birthday.substring(0, 4));
            int month = Integer.valueOf(birthday.substring(5, 7));
            int day = Integer.valueOf(birthday.substring(8, 10));
            calendar.set(1, year);
            // Calendar field 2 is MONTH, which counts from 0, so month text 07 is stored as 6;
            // fields 1 and 5 are YEAR and DAY_OF_MONTH.
            calendar.set(2, month - 1);
            calendar.set(5, day);
        }

        (new DatePickerDialog(this.outer.activity, new DateSetListener(this, view), calendar.get(1), calendar.get(2), calendar.get(5))).show();
    }
}
