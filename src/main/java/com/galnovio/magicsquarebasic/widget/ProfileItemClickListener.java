/*
 * Handles a tap on a profile row: it looks up the row's field and either opens the password tab,
 * opens the bind-mobile or bind-email page, shows a date or choice dialog, or builds an inline
 * editor tab. Tab changes swap children of rootView behind a left transition and show the title's
 * back button. currentField and mobileRow, set here, are read later by the save, date, choice and
 * update tasks.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.PageAction;

import java.util.Map;

final class ProfileItemClickListener implements View.OnClickListener {

    final WidgetMemProfile profile;

    ProfileItemClickListener(WidgetMemProfile obj) {
      super();
      this.profile = obj;
      return;
    }

    @Override public final void onClick(View view) {
      // The row's tag holds its index into fieldNames as a string, e.g. tag "2" selects the third
      // field name.
      int index = Integer.valueOf(view.getTag().toString());
      String field = ((String)this.profile.fieldNames.get(index));
      if(field.equals("passwd")) {
         // currentPage records which tab now sits in front of infoTab.
         this.profile.currentPage = "change";
         // The shared MODE_LEFT transition gets its back and front views before play; then the
         // views are swapped in rootView.
         ViewTransition.MODE_LEFT.backView = this.profile.changeTab;
         ViewTransition.MODE_LEFT.frontView = this.profile.infoTab;
         ViewTransition.MODE_LEFT.play();
         this.profile.rootView.removeView(this.profile.infoTab);
         this.profile.rootView.addView(this.profile.changeTab);
         this.profile.setVisible(true);
         this.profile.sendMessage("Title", "showBack", null, null);
      }
      else {
         // These are saved before branching so later callbacks know the field and row;
         // ProfileUpdateUiTask writes the new value into this row's second child.
         this.profile.currentField = field;
         this.profile.mobileRow = ((LinearLayout)view);
         // Bound fields with binding enabled go to their own pages with From "update"; for
         // bindmobile, BindSubmitUiTask returns with onBackPressed for that origin.
         if(field.equals("mobile") && this.profile.bindPhone != 0) {
            PageAction pa = new PageAction("local", "bindmobile");
            pa.setContainer(this.profile.getControl());
            pa.setParam("{\"LoginParam\":{\"From\":\"update\"}}");
            pa.doAction();
         }
         else if(field.equals("email") && this.profile.bindEmail != 0) {
            PageAction pa = new PageAction("local", "bindemail");
            pa.setContainer(this.profile.getControl());
            pa.setParam("{\"LoginParam\":{\"From\":\"update\"}}");
            pa.doAction();
         }
         else {
            // The field's metadata supplies field_type, which picks the editor, and field_label,
            // used as the dialog or header title.
            Map fieldData = (Map) this.profile.fieldMap.get(field);
            String field_type = fieldData.get("field_type").toString();
            if(field_type.equals("date")) {
               WidgetMemProfile.showDatePicker(this.profile);
            }
            else if(field_type.equals("radio") || field_type.equals("select")) {
               WidgetMemProfile.showChoiceDialog(this.profile, fieldData.get("field_label").toString());
            }
            else {
               // Any other type gets a freshly inflated update tab with a header, an input and a
               // save button.
               this.profile.currentPage = "update";
               new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
               LayoutInflater layoutInflater = LayoutInflater.from(this.profile.activity);
               this.profile.updateTab = ((LinearLayout)layoutInflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_membercenter_update"), null));
               this.profile.tvHeader = ((TextView)this.profile.updateTab.findViewById(hvApp.getInstance().getIdRes("wmc_tv_tip")));
               this.profile.etExtra = ((EditText)this.profile.updateTab.findViewById(hvApp.getInstance().getIdRes("wwc_et_update")));
               this.profile.ivPlaceholder = ((HvImageView)this.profile.updateTab.findViewById(hvApp.getInstance().getIdRes("wmc_btn_save")));
                // Taps on the editor background are caught here so they do nothing.
                this.profile.updateTab.setOnClickListener(new ProfileRowNoopListener(this));
               this.profile.ivPlaceholder.setOnClickListener(new ProfileSaveClickListener(this));
               this.profile.tvHeader.setText(hvApp.getInstance().getStringRes("member_update") + fieldData.get("field_label").toString());
               // The input is pre-filled with the current value, or left empty when memberData has
               // none.
               this.profile.etExtra.setText(((CharSequence)this.profile.memberData.getString(field, "")));
               // Other field types keep the layout's input type.
               if(field_type.equals("phone")) {
                  this.profile.etExtra.setInputType(InputType.TYPE_CLASS_PHONE);
               }
               else if(field_type.equals("email")) {
                  this.profile.etExtra.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
               }
               else if(field_type.equals("number")) {
                  this.profile.etExtra.setInputType(InputType.TYPE_CLASS_NUMBER);
               }

               // Same swap as the password branch, with updateTab in front.
               ViewTransition.MODE_LEFT.backView = this.profile.updateTab;
               ViewTransition.MODE_LEFT.frontView = this.profile.infoTab;
               ViewTransition.MODE_LEFT.play();
               this.profile.rootView.removeView(this.profile.infoTab);
               this.profile.rootView.addView(this.profile.updateTab);
               this.profile.setVisible(true);
               this.profile.sendMessage("Title", "showBack", null, null);
            }
         }
      }
    }
}
