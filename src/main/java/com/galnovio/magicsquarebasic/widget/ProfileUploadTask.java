/*
 * Uploads the member photo through the profile's fieldAdapter. On success it stores the returned
 * photo URL, saves member info and posts PhotoUrlUpdateTask to the UI thread; on failure it hides
 * progress and shows the adapter's error. Each branch after the upload rebuilds memberData from
 * MemberSession.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.ParamConfig;

final class ProfileUploadTask implements Runnable {
    final WidgetMemProfile outer;
    private final String userId;

    ProfileUploadTask(WidgetMemProfile profile, String userId) {
        this.outer = profile;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // Without a network connection the upload is not attempted and progress is never shown, so
        // there is nothing to hide.
        if(!DeviceUtils.isNetworkConnected()) {
            this.outer.showError(hvApp.getInstance().getStringRes("web_error"));
        } else {
            this.outer.showProgress();
            // updatePhoto receives the stored userid, the id given to this task and the session
            // id, and its boolean result picks the branch.
            boolean uploaded = this.outer.fieldAdapter.updatePhoto(this.outer.memberData.getString("userid", ""), this.userId, this.outer.sessionId);
            if(uploaded) {
                try {
                    this.outer.memberData.put("photo", this.outer.fieldAdapter.getPhotoUrl());
                    WidgetMemProfile.saveMemberInfo(this.outer);
                    // memberData is rebuilt from the session copy after saving, so it reflects
                    // what saveMemberInfo left in MemberSession.
                    this.outer.memberData = new ParamConfig(MemberSession.getInstance().getMemberInfo());
                    this.outer.activity.runOnUiThread(new PhotoUrlUpdateTask(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    WidgetMemProfile.hideProgress(this.outer);
                    this.outer.showError(this.outer.fieldAdapter.getErrorMessage());
                    this.outer.memberData = new ParamConfig(MemberSession.getInstance().getMemberInfo());
                }
            } else {
                WidgetMemProfile.hideProgress(this.outer);
                this.outer.showError(this.outer.fieldAdapter.getErrorMessage());
                this.outer.memberData = new ParamConfig(MemberSession.getInstance().getMemberInfo());
            }
        }

    }
}
