package com.galnovio.hvFrame.device;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;

/**
 * Intents to other apps: browser, camera, gallery, SMS and e-mail. The photo requests come back
 * in the activity's onActivityResult: 500 with the picked image as the result data, 501 once the
 * camera has written the photo to the Uri takePhoto returned.
 */
public final class IntentUtils {
	public static final int REQUEST_PICK_PHOTO = 500;
	public static final int REQUEST_TAKE_PHOTO = 501;

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Returns the Uri the camera writes the photo to.
	 */
	public static Uri takePhoto(Activity activity) {
		return takePhoto(activity, REQUEST_TAKE_PHOTO);
	}

	/**
	 * The same, the result coming back under the caller's own request code.
	 */
	public static Uri takePhoto(Activity activity, int requestCode) {
		Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
		return output;
	}

	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	public static void sendSms(Activity activity, String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		activity.startActivity(intent);
	}

	/**
	 * An image attachment (a file path, "" for none) is handed over through the media store.
	 */
	public static void sendEmail(Activity activity, String subject, String body, String attachmentPath)
			throws FileNotFoundException {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (!TextUtils.isEmpty(attachmentPath)) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(
					activity.getContentResolver(), BitmapFactory.decodeFile(attachmentPath), subject, null)));
		}
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
