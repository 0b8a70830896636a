/*
 * Ends a failed upload on the UI thread: dismisses the progress dialog handed over by
 * UploadRunnable and shows the upload event's done message as a short toast, leaving the form
 * enabled.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.widget.Toast;

final class UploadFailTask implements Runnable {
    final UploadRunnable task;
    private final ProgressDialog dialog;

    UploadFailTask(UploadRunnable uploadRunnable, ProgressDialog progressDialog) {
        this.task = uploadRunnable;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        Toast.makeText(this.task.upload.activity, this.task.upload.uploadEvent.getDoneMsg(), Toast.LENGTH_SHORT).show();
    }
}
