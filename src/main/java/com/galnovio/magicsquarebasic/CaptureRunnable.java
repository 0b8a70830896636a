/*
 * Captures the current screen to a bitmap, saves it to the gallery under a timestamped name, then
 * shows a long toast with the given message or a default one.
 */
package com.galnovio.magicsquarebasic;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

final class CaptureRunnable implements Runnable {
    final JsPublic jsPublic;
	private final String message;

    CaptureRunnable(JsPublic jsPublic, String message) {
        this.jsPublic = jsPublic;
        this.message = message;
    }

    public final void run() {
        Bitmap bb = ImageUtils.captureScreen();
        // The name is the epoch milliseconds after a prefix; at 123456 ms, for example, it is
        // capture_123456.
        String fileName = "capture_" + System.currentTimeMillis();
        ImageUtils.saveToGallery(bb, fileName, fileName);
        String toastMsg = message;
        // A null or empty message falls back to the save_gallery string resource.
        if (TextUtils.isEmpty(toastMsg)) {
            toastMsg = hvApp.getInstance().getStringRes("save_gallery");
        }
        Toast.makeText(jsPublic.activity, toastMsg, Toast.LENGTH_LONG).show();
    }
}
