package com.galnovio.magicsquarebasic.qrcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

/**
 * Downloads the short link's background and image on its own thread, then runs again on the UI
 * thread to put them on the result screen. An image that fails to load leaves the view as it was.
 */
final class BackgroundLoadTask implements Runnable {
	final UrlFetchTask task;
	private boolean loaded = false;
	private Bitmap background;
	private Bitmap image;

	BackgroundLoadTask(UrlFetchTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		UrlResultActivity activity = task.activity;
		if (!loaded) {
			if (!TextUtils.isEmpty(activity.urlManager.getImgBg())) {
				background = BitmapUtil.fetchBitmap(activity.urlManager.getImgBg());
			}
			if (!TextUtils.isEmpty(activity.urlManager.getImg())) {
				image = BitmapUtil.fetchBitmap(activity.urlManager.getImg());
			}
			loaded = true;
			activity.runOnUiThread(this);
		} else {
			if (background != null) {
				activity.contentLayout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), background));
			}
			if (image != null) {
				activity.qrImageView.setImageBitmap(image);
			}
		}
	}
}
