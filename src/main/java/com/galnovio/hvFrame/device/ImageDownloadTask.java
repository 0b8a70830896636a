/*
 * Counterpart of FileDownloadTask for ImageView targets. loadImage starts it on a new thread, and
 * it saves the URL under res/ with the given name, where later decodeImage calls find it locally.
 * Then it hands the path to an ImageLoadTask on the UI thread.
 */
package com.galnovio.hvFrame.device;

import android.widget.ImageView;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ImageDownloadTask implements Runnable {

	private final String fileName;
	private final String url;
	private final int reqWidth;
	private final int reqHeight;
	private final ImageView imageView;

	ImageDownloadTask(String fileName, String url, int reqWidth, int reqHeight, ImageView imageView) {
		this.fileName = fileName;
		this.url = url;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		String path = hvApp.getInstance().getAppDir("res/") + fileName;
		FileUtils.downloadFile(url, path);
		hvApp.getInstance().getCurrentActivity().runOnUiThread(new ImageLoadTask(this, path, reqWidth, reqHeight, imageView));
	}
}
