/*
 * Decodes an already downloaded image file and sets it as a view's background. FileDownloadTask
 * posts it to the UI thread after saving the file, so run() touches the view only on that thread.
 */
package com.galnovio.hvFrame.device;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.File;
import java.io.FileNotFoundException;

final class BackgroundLoadTask implements Runnable {

	final FileDownloadTask owner;
	private final String filePath;
	private final int reqWidth;
	private final int reqHeight;
	private final View view;

	BackgroundLoadTask(FileDownloadTask owner, String filePath, int reqWidth, int reqHeight, View view) {
		this.owner=owner;
		this.filePath = filePath;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.view = view;
	}

	@Override
	public final void run() {
		try {
			BitmapDrawable drawable = new BitmapDrawable(hvApp.getInstance().getResources(), ImageUtils.decodeFile(new File(filePath), reqWidth, reqHeight,
					100));
			if (Build.VERSION.SDK_INT>15) {//注意配置文件当前的 targetSdkVersion,该setBackgroud() sdk
				//版本16以下需使用setBackgroundDrawable()
				view.setBackground(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
		} catch (FileNotFoundException e) {
			// If the file is missing, the background stays unchanged and only the stack trace is
			// printed.
			e.printStackTrace();
		}
	}
}
