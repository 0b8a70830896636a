/*
 * Shows, on the UI thread, a prompt dialog with the given message; its positive button opens
 * network settings and its cancel button only closes the dialog.
 */
package com.galnovio.magicsquarebasic;

import android.app.AlertDialog;

final class ApnDialogRunnable implements Runnable {
    final msApp app;
	private final String message;
	private final int mode;

    ApnDialogRunnable(msApp msApp, String message) {
        this.app = msApp;
        this.message = message;
        // Mode is fixed at 0, so the positive listener opens Wi-Fi settings rather than APN
        // settings.
        this.mode = 0;
    }

    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(app.getCurrentActivity());
        builder.setTitle(app.getStringRes("util_prompt"));
        builder.setMessage(message);
        builder.setPositiveButton(app.getStringRes("settings"), new DialogPositiveListener(this, mode));
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this));
        builder.create();
        builder.show();
    }
}
