/*
 * QR button of the scratch widget: it opens the QR dialog when a QR bitmap exists, and otherwise
 * shows the qr_error toast.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ScratchQrClickListener implements View.OnClickListener {
    final WidgetScratch scratch;

    ScratchQrClickListener(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void onClick(View v) {
        if (this.scratch.qrBitmap != null) {
            WidgetScratch.showQrDialog(this.scratch);
        } else {
            Toast.makeText(this.scratch.activity, hvApp.getInstance().getStringRes("qr_error"), Toast.LENGTH_SHORT).show();
        }
    }
}
