package com.galnovio.hvFrame.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the system crop screen on an image; the square result comes back to onActivityResult
 * with request code 503 as a bitmap under "data".
 */
public final class PhotoCropper {
	public static final int REQUEST_CROP = 503;

	public static void crop(Activity activity, Uri image) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(image, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
