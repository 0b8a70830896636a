/*
 * Handles the positive button of the network prompt by opening the system settings screen chosen
 * by mode, started from the app's current activity.
 */
package com.galnovio.magicsquarebasic;

import android.content.DialogInterface;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.NetworkSettings;

final class DialogPositiveListener implements DialogInterface.OnClickListener {
    final ApnDialogRunnable owner;
    private final int mode;

    DialogPositiveListener(ApnDialogRunnable apnDialogRunnable, int i) {
        this.owner = apnDialogRunnable;
        this.mode = i;
    }

    public final void onClick(DialogInterface dialog, int id) {
        Logger.error(getClass(), "onclick");
        // Mode 0 opens Wi-Fi settings; any other value opens APN settings.
        if (mode == 0) {
            NetworkSettings.openWifiSettings(owner.app.getCurrentActivity());
        } else {
            NetworkSettings.openApnSettings(owner.app.getCurrentActivity());
        }
    }
}
