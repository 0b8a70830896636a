/*
 * Hides the scratch layer and saves the assigned background bitmap to the gallery as scratch_ plus
 * the yyyyMMdd date and the event code.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.Date;

final class ScratchSaveRunnable implements Runnable {
    final WidgetScratch scratch;

    ScratchSaveRunnable(WidgetScratch scratch) {
        this.scratch = scratch;
    }

    public final void run() {
        // The scratch layer is hidden before the background is saved.
        this.scratch.scratchLayout.setVisibility(View.GONE);
        // Only a successful save shows a toast; a failed save gives no feedback.
        if (ImageUtils.saveToGallery(this.scratch.assignBitmap, this.scratch.eventCode, "scratch_" + DeviceUtils.formatDate(new Date(), "yyyyMMdd") + this.scratch.eventCode)) {
            Toast.makeText(this.scratch.activity, hvApp.getInstance().getStringRes("save_assign"), Toast.LENGTH_SHORT).show();
        }
    }
}
