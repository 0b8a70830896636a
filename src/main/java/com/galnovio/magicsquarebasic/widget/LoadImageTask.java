/*
 * Runnable that decodes an image file into an ImageView; both arrive wrapped in Message objects.
 * viewMessage.obj must hold the ImageView and pathMessage.obj the path String, or the casts fail.
 * The file is decoded within the screen's width and height; a missing file is only logged and
 * leaves the view as it was.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class LoadImageTask implements Runnable {
	final WidgetMap map;
	private final Message viewMessage;
	private final Message pathMessage;

	LoadImageTask(WidgetMap mapObject, Message viewImage, Message pathFile) {
		map = mapObject;
		viewMessage = viewImage;
		pathMessage = pathFile;
	}

	public final void run() {
		ImageView imageView = (ImageView) this.viewMessage.obj;
		try {
			File file = new File((String) this.pathMessage.obj);
			int width = DeviceUtils.getScreenWidth();
			int height = DeviceUtils.getScreenHeight();
			Bitmap bitmap = ImageUtils.decodeFile(file, width, height, 101);
			imageView.setImageBitmap(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
