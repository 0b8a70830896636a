/*
 * Validates the upload form before sending: a photo path, a subject and content must all be
 * non-empty; if any is missing a short msg_error toast is shown and nothing is sent, otherwise
 * WidgetUpload.startUpload begins the upload.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class UploadSubmitClickListener implements View.OnClickListener {
    final ImagePreviewClickListener task;

    UploadSubmitClickListener(ImagePreviewClickListener imagePreviewClickListener) {
        this.task = imagePreviewClickListener;
    }

    @Override
    public final void onClick(View view) {
        // Input text is checked as typed, so a subject of only spaces counts as filled.
        if (TextUtils.isEmpty(this.task.task.upload.photoPath) || TextUtils.isEmpty(this.task.task.upload.subjectInput.getText().toString()) || TextUtils.isEmpty(this.task.task.upload.contentInput.getText().toString())) {
            Toast.makeText(this.task.task.upload.activity, hvApp.getInstance().getStringRes("msg_error"), Toast.LENGTH_SHORT).show();
        } else {
            WidgetUpload.startUpload(this.task.task.upload);
        }
    }
}
