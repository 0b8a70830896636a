/*
 * Confirm handler of the share message dialog. It shows a prompt toast, then posts the typed
 * message with the preview bitmap on a new background thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class PreviewShareDialogListener implements DialogInterface.OnClickListener {
    private final EditText text;
    final WidgetPreview preview;

    PreviewShareDialogListener(WidgetPreview preview, EditText et_message) {
        this.preview = preview;
        this.text = et_message;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this.preview.activity, hvApp.getInstance().getStringRes("share_fb_prompt"), Toast.LENGTH_SHORT).show();
        // The EditText itself is handed on rather than its text, so the message is read only when
        // the thread runs.
        new Thread(new PreviewShareRunnable(this, this.text)).start();
    }
}
