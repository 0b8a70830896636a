/*
 * Decodes the file named by a message on the UI thread and shows it in the owning cell's image
 * view, sized to the cell.
 */
package com.galnovio.hvFrame.vm.layout;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;

/**
 * Delayed image loader.
 * 
 */
final class DelayedImageLoader implements Runnable {
	final ImageCell owner;
	private final Message message;

	DelayedImageLoader(ImageCell aCell, Message aMessage) {
		owner = aCell;
		this.message = aMessage;
	}

	@Override
	public final void run() {
		try {
			// The message's obj must hold a path string; a wrong type or a failed decode is only
			// printed by the catch below.
			File f = new File((String) message.obj);
			Bitmap b = ImageUtils.decodeFile(f, owner.width, owner.height, 101);
			owner.imageView.setImageBitmap(b);
			owner.applyBitmapSize(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
