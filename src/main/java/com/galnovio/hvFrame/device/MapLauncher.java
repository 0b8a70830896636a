package com.galnovio.hvFrame.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows a place or a route in another app. Returns false when no app takes the intent, so the
 * caller can fall back to its own map.
 */
public final class MapLauncher {
	public static boolean openLocation(Activity activity, double lat, double lon, String label) {
		return start(activity, "geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "("
				+ Uri.encode(label == null ? "" : label) + ")");
	}

	public static boolean openRoute(Activity activity, double fromLat, double fromLon, double toLat, double toLon) {
		return start(activity, "http://maps.google.com/maps?saddr=" + fromLat + "," + fromLon
				+ "&daddr=" + toLat + "," + toLon);
	}

	private static boolean start(Activity activity, String uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
