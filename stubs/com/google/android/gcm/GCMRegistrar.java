/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of the GCM client library, which no registry
 * serves. register() derives the registration id from the sender ids and the app package (a
 * name-based UUID) and hands it, the Android way, to the app's <package>.GCMIntentService in a
 * REGISTRATION intent (extra "registration_id", or "error" = "INVALID_SENDER" when no sender id is
 * given); getRegistrationId() returns it once that service has received it. checkDevice throws
 * when the device lacks the Google services framework (com.google.android.gsf), checkManifest when
 * the manifest declares no <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	public static void checkManifest(Context context) {
		ComponentName service = serviceOf(context);
		try {
			context.getPackageManager().getServiceInfo(service, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + service.getClassName() + " in the manifest");
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		StringBuilder senders = new StringBuilder();
		for (int i = 0; senderIds != null && i < senderIds.length; i++) {
			if (!TextUtils.isEmpty(senderIds[i])) {
				senders.append(senders.length() > 0 ? "," : "").append(senderIds[i]);
			}
		}
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setComponent(serviceOf(context));
		if (senders.length() == 0) {
			intent.putExtra(GCMBaseIntentService.EXTRA_ERROR, "INVALID_SENDER");
		} else {
			String regId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + senders)
					.getBytes(StandardCharsets.UTF_8)).toString();
			intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		}
		context.startService(intent);
	}

	/** Kept when the app's service receives the registration (GCMBaseIntentService). */
	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, regId).commit();
	}

	private static ComponentName serviceOf(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}
}
