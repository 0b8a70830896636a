/*
 * Confirms a radio or select choice: the selected label and value are applied to the current field
 * and submitted.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

final class ProfileChoiceConfirmListener implements DialogInterface.OnClickListener {

    final WidgetMemProfile profile;
    private final String[] labels;
    private final String[] values;

    ProfileChoiceConfirmListener(WidgetMemProfile obj, String[] labelArray, String[] valueArray) {
      super();
      this.profile = obj;
      this.labels = labelArray;
      this.values = valueArray;
      return;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
      // -1 means no item was picked; then nothing is changed or sent.
      if(this.profile.selectedIndex != -1) {
         // The label goes to pendingField for display and the matching value into memberData, e.g.
         // labels {"Male","Female"}, values {"m","f"} and index 1 show "Female" and store "f".
         this.profile.pendingField = this.labels[this.profile.selectedIndex];
         this.profile.memberData.put(this.profile.currentField, this.values[this.profile.selectedIndex]);
         WidgetMemProfile.submitField(this.profile, 0);
      }
    }
}
