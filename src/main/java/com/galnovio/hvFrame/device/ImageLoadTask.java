/*
 * Runs on the UI thread after ImageDownloadTask has saved a file. It decodes the file in scale
 * mode 101, which fits the image inside the requested box, and shows it through showBitmap with
 * the requested bounds.
 */
package com.galnovio.hvFrame.device;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;

final class ImageLoadTask implements Runnable {

	final ImageDownloadTask owner;
	private final String filePath;
	private final int reqWidth;
	private final int reqHeight;
	private final ImageView imageView;

	ImageLoadTask(ImageDownloadTask owner, String filePath, int reqWidth, int reqHeight, ImageView imageView) {
		this.owner=owner;
		this.filePath = filePath;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		try {
			Bitmap bitmap = ImageUtils.decodeFile(new File(filePath), reqWidth, reqHeight, 101);
			ImageUtils.showBitmap(imageView, bitmap, reqWidth, reqHeight);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
