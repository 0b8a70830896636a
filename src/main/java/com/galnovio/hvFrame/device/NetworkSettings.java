package com.galnovio.hvFrame.device;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system screens where the user can get the device online.
 */
public final class NetworkSettings {
	public static void openWifiSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	public static void openApnSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
	}
}
