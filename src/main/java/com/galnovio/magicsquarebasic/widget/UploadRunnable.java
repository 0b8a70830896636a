/*
 * Performs the upload and reports back on the UI thread. It sends url, photo path, subject and
 * content text to uploadEvent.uploadDone and, by its boolean result, posts UploadSuccessTask or
 * UploadFailTask, each given the same progress dialog to dismiss.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;

final class UploadRunnable implements Runnable {
    final WidgetUpload upload;
    private final ProgressDialog dialog;

    UploadRunnable(WidgetUpload widgetUpload, ProgressDialog progressDialog) {
        this.upload = widgetUpload;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        if (this.upload.uploadEvent.uploadDone(this.upload.url, this.upload.photoPath, this.upload.subjectInput.getText().toString(), this.upload.contentInput.getText().toString())) {
            this.upload.activity.runOnUiThread(new UploadSuccessTask(this, this.dialog));
        } else {
            this.upload.activity.runOnUiThread(new UploadFailTask(this, this.dialog));
        }
    }
}
