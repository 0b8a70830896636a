/*
 * Acts on the item chosen in the preview's share dialog, picking the action by the item's index.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.Date;

final class PreviewDialogClickListener implements DialogInterface.OnClickListener {
    final WidgetPreview preview;

    PreviewDialogClickListener(WidgetPreview preview) {
        this.preview = preview;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 saves the preview bitmap to the gallery under dummyPreview, with a
        // yyyyMMdd_HHmmss stamp in the file name. The toast shows only when the save succeeds.
        if (which == 0) {
            if (ImageUtils.saveToGallery(this.preview.previewBitmap, "dummyPreview", "dummyPreview_" + DeviceUtils.formatDate(new Date(), "yyyyMMdd_HHmmss"))) {
                Toast.makeText(this.preview.activity, hvApp.getInstance().getStringRes("qr_save"), Toast.LENGTH_SHORT).show();
            }
        } else if (which == 1) {
            // Index 1 shares the file through the widget's helper.
            WidgetPreview.shareFile(this.preview);
        } else if (which == 2) {
            // Index 2 starts a login with the FaceBookId config entry read for photo. Any other
            // index does nothing.
            this.preview.fbFunction.login(ConfigManager.getInstance().getConfig("FaceBookId", "photo"));
        }
    }
}
