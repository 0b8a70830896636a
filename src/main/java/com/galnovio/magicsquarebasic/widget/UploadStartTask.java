/*
 * Loads the upload widget's two images, then refreshes its photo. The background image goes to
 * previewBitmap with message code 124 and the guide image to uploadBitmap with code 123; each is
 * skipped when its name is empty, leaving that field as it was. Both are requested at screen width
 * by the container's measured height, which is 0 until the container has been measured.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.text.TextUtils;

import com.galnovio.hvFrame.device.DeviceUtils;

final class UploadStartTask implements Runnable {
    final WidgetUpload upload;

    UploadStartTask(WidgetUpload widgetUpload) {
        this.upload = widgetUpload;
    }

    @Override
    public final void run() {
        Message message;
        if (!TextUtils.isEmpty(this.upload.uploadEvent.getBgImage())) {
            message = new Message();
            message.what = 124;
            this.upload.previewBitmap = this.upload.getHelper("upload").loadPhoto(this.upload.getDataPath(), this.upload.uploadEvent.getBgImage(), this.upload, message, -1, DeviceUtils.getScreenWidth(), this.upload.getContainer().getMeasuredHeight());
        }
        if (!TextUtils.isEmpty(this.upload.uploadEvent.getGuideImage())) {
            message = new Message();
            message.what = 123;
            this.upload.uploadBitmap = this.upload.getHelper("upload").loadPhoto(this.upload.getDataPath(), this.upload.uploadEvent.getGuideImage(), this.upload, message, -1, DeviceUtils.getScreenWidth(), this.upload.getContainer().getMeasuredHeight());
        }
        // refreshPhoto runs even when neither image was requested.
        this.upload.refreshPhoto();
    }
}
