package com.galnovio.hvFrame.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone calls from the map and page actions: opens the dialer with the number.
 */
public final class NavigationUtils {
	public static void callPhone(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
