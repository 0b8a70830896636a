/*
 * Runs on a thread started by loadBackground. It downloads the URL into the app's res/ directory
 * under the given name, then posts a BackgroundLoadTask to the current activity's UI thread to
 * decode the file and set the view's background.
 */
package com.galnovio.hvFrame.device;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class FileDownloadTask implements Runnable {

	private final String fileName;
	private final String url;
	private final int reqWidth;
	private final int reqHeight;
	private final View view;

	FileDownloadTask(String fileName, String url, int reqWidth, int reqHeight, View view) {
		this.fileName = fileName;
		this.url = url;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.view = view;
	}

	@Override
	public final void run() {
		String path = hvApp.getInstance().getAppDir("res/") + fileName;
		FileUtils.downloadFile(url, path);
		hvApp.getInstance().getCurrentActivity().runOnUiThread(new BackgroundLoadTask(this, path, reqWidth, reqHeight, view));
	}
}
