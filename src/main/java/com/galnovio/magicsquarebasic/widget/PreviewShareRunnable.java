/*
 * Background task that posts the preview bitmap, with the message from the share dialog's text
 * field, through the preview widget's fbFunction.
 */
package com.galnovio.magicsquarebasic.widget;

import android.widget.EditText;

final class PreviewShareRunnable implements Runnable {
    final PreviewShareDialogListener shareDialogListener;
    private final EditText text;

    PreviewShareRunnable(PreviewShareDialogListener shareDialogListener, EditText et_message) {
        this.shareDialogListener = shareDialogListener;
        this.text = et_message;
    }

    public final void run() {
        // This runs on the thread started by PreviewShareDialogListener, which keeps the post off
        // the UI thread.
        this.shareDialogListener.preview.fbFunction.postToWallPhotos(this.text.getText().toString(), this.shareDialogListener.preview.previewBitmap);
    }
}
