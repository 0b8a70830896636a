package com.galnovio.magicsquarebasic.activity;

import android.content.DialogInterface;

import com.galnovio.hvFrame.device.NetworkSettings;

/**
 * Settings button of the no-network prompt: opens the Wi-Fi settings so the user can get the
 * device online before starting again.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
    final LoadingActivity activity;

    SettingsClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        NetworkSettings.openWifiSettings(activity);
    }
}
