/*
 * Turns a picked date into a yyyy-MM-dd string, stores it for the current field and submits it.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ProfileDateSetListener implements DatePickerDialog.OnDateSetListener {

    final WidgetMemProfile profile;

    ProfileDateSetListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onDateSet(DatePicker picker, int year, int month, int day) {
      String s = String.valueOf(year) + "-";
      // DatePicker months start at 0, so 1 is added; months and days below 10 get a leading zero,
      // e.g. month 0 and day 5 give "-01-05".
      if(month + 1 < 10) {
         s = s + "0" + (month + 1) + "-";
      }
      else {
         s = s + (month + 1) + "-";
      }

      if(day < 10) {
         s = s + "0" + day;
      }
      else {
         s = s + day;
      }

      this.profile.pendingField = s;
      this.profile.memberData.put(this.profile.currentField, s);
      WidgetMemProfile.submitField(this.profile, 0);
    }
}
