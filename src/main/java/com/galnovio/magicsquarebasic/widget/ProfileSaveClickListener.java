/*
 * Saves the inline editor's text for the current field. It rejects an empty required value, skips
 * the request when nothing changed, and otherwise stores and submits the new value.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.View;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.Map;

final class ProfileSaveClickListener implements View.OnClickListener {

    final ProfileItemClickListener itemListener;

    ProfileSaveClickListener(ProfileItemClickListener obj) {
      super();
      this.itemListener = obj;
      return;
    }

    @Override public final void onClick(View view) {
      this.itemListener.profile.pendingField = this.itemListener.profile.etExtra.getText().toString();
      Map fieldData = (Map) this.itemListener.profile.fieldMap.get(this.itemListener.profile.currentField);
      // field_required defaults to 0, so a field without the key may be left empty.
      int required = FileUtils.getIntFromMap(fieldData, "field_required", 0);
      if(TextUtils.isEmpty(this.itemListener.profile.pendingField) && required == 1) {
        this.itemListener.profile.showError(hvApp.getInstance().getStringRes("member_must_input"));
      }
      else if(this.itemListener.profile.memberData.getString(this.itemListener.profile.currentField, "").equals(this.itemListener.profile.pendingField)) {
         this.itemListener.profile.onInit();
      }
      else {
         // memberData is changed before submitting; ProfileUpdateTask reloads it from the session
         // if the update fails.
         this.itemListener.profile.memberData.put(this.itemListener.profile.currentField, this.itemListener.profile.pendingField);
         WidgetMemProfile.submitField(this.itemListener.profile, 1);
      }
    }
}
