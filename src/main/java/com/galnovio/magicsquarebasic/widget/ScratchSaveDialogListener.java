/*
 * Save button of the scratch QR dialog. It writes the QR bitmap to a PNG in the widget's data
 * folder if none exists yet, closes the dialog, then saves the bitmap to the gallery and shows a
 * toast with the result.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.File;
import java.io.IOException;
import java.util.Date;

final class ScratchSaveDialogListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final WidgetScratch scratch;

    ScratchSaveDialogListener(WidgetScratch scratch, AlertDialog dialog) {
        this.scratch = scratch;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        // The data path and event code are joined with nothing between them, so any separator must
        // already end the data path.
        String qrPath = this.scratch.getDataPath() + this.scratch.eventCode + ".png";
        // An existing file is kept, so each event code's PNG is written at most once. A write
        // error is printed and the flow goes on.
        if (!new File(qrPath).exists()) {
            try {
                ImageUtils.saveBitmap(this.scratch.qrBitmap, qrPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.dialog.dismiss();
        Logger.info(getClass(), "scratch_" + DeviceUtils.formatDate(new Date(), "yyyyMMdd") + this.scratch.eventCode);
        // The gallery name is scratch_ followed by an eight-digit yyyyMMdd date and the event
        // code, for example scratch_, the date, then A1 for code A1.
        if (ImageUtils.saveToGallery(this.scratch.qrBitmap, this.scratch.eventCode, "scratch_" + DeviceUtils.formatDate(new Date(), "yyyyMMdd") + this.scratch.eventCode)) {
            Toast.makeText(this.scratch.activity, hvApp.getInstance().getStringRes("qr_save"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.scratch.activity, hvApp.getInstance().getStringRes("qr_save_error"), Toast.LENGTH_SHORT).show();
        }
    }
}
