/*
 * Runs on the UI thread after ProfileUploadTask stores a new photo. It downloads that photo into
 * the avatar view, hides the progress indicator and shows update_success.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

final class PhotoUrlUpdateTask implements Runnable {
    final ProfileUploadTask outer;

    PhotoUrlUpdateTask(ProfileUploadTask uploadTask) {
        this.outer = uploadTask;
    }

    @Override
    public final void run() {
        String photoUrl = this.outer.outer.memberData.getString("photo", "");
        // When the photo value is empty, the download is skipped but progress is still hidden;
        // otherwise the file is saved as dataPath/photo/ plus the file name taken from the url.
        if(!TextUtils.isEmpty(photoUrl)) {
            String localPath = new StringBuilder(String.valueOf(this.outer.outer.getDataPath())).append("/photo/").append(FileUtils.getFileName(photoUrl)).toString();
            WidgetMemProfile.downloadLargePhoto(this.outer.outer, this.outer.outer.avatarView, photoUrl, localPath);
        }

        WidgetMemProfile.hideProgress(this.outer.outer);
        this.outer.outer.showMessage(hvApp.getInstance().getStringRes("update_success"));
    }
}
