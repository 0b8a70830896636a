/*
 * Completes a successful upload on the UI thread. It dismisses the progress dialog, toasts the
 * event's done message or, when that is empty, the upload_success string, disables the photo,
 * button and inputs against a second submission, and runs the page action held in
 * onCompleteAction.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;

final class UploadSuccessTask implements Runnable {
    final UploadRunnable task;
    private final ProgressDialog dialog;

    UploadSuccessTask(UploadRunnable uploadRunnable, ProgressDialog progressDialog) {
        this.task = uploadRunnable;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        String resultMessage = this.task.upload.uploadEvent.getDoneMsg();
        if (TextUtils.isEmpty(resultMessage)) {
            resultMessage = hvApp.getInstance().getStringRes("upload_success").toString();
        }
        Toast.makeText(this.task.upload.activity, resultMessage, Toast.LENGTH_SHORT).show();
        this.task.upload.photoView.setEnabled(false);
        this.task.upload.uploadButton.setEnabled(false);
        ImageUtils.setLightenFilter(this.task.upload.uploadButton);
        this.task.upload.subjectInput.setEnabled(false);
        this.task.upload.contentInput.setEnabled(false);
        if (!TextUtils.isEmpty("onComplete")) {
            // A new PageAction is built on each success from onCompleteAction, and its container
            // is set before doAction so the action runs against this widget's control.
            PageAction pageAction = new PageAction(this.task.upload.onCompleteAction);
            pageAction.setContainer(this.task.upload.getControl());
            pageAction.doAction();
        }
    }
}
