/*
 * Submits the whole memberData map with the session, then reports the result.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.ParamConfig;

final class ProfileUpdateTask implements Runnable {

    final WidgetMemProfile profile;
    private final int closeAfter;

    ProfileUpdateTask(WidgetMemProfile obj, int closeFlag) {
      super();
      this.profile = obj;
      this.closeAfter = closeFlag;
      return;
    }

    @Override public final void run() {
      boolean submitResult = this.profile.fieldAdapter.updateMember(this.profile.memberData, this.profile.sessionId);
        // Progress is hidden before either outcome.
        WidgetMemProfile.hideProgress(this.profile);
        if(submitResult) {
         // On success the member info is saved and the row is updated on the UI thread; closeAfter
         // is passed through to decide whether the editor closes.
         WidgetMemProfile.saveMemberInfo(this.profile);
         this.profile.activity.runOnUiThread(new ProfileUpdateUiTask(this, this.closeAfter));
         this.profile.showMessage(hvApp.getInstance().getStringRes("update_success"));
      }
      else {
         // On failure memberData is rebuilt from the session's stored member info, dropping the
         // local edit the listeners put in before submitting.
         this.profile.memberData = new ParamConfig(MemberSession.getInstance().getMemberInfo());
         this.profile.showError(this.profile.fieldAdapter.getErrorMessage());
      }
    }
}
