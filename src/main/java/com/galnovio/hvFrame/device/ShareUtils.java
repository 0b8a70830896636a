/*
 * Builds an ACTION_SEND intent of type text/plain with the text as EXTRA_TEXT and starts it in a
 * chooser with no title.
 */
package com.galnovio.hvFrame.device;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public final class ShareUtils {
	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
