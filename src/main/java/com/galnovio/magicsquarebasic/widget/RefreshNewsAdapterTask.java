/*
 * Refreshes the news adapter and decodes the image file named by message.obj into a bitmap, cached
 * under the item position in responseMessage.arg1. When the adapter is null nothing happens at
 * all.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class RefreshNewsAdapterTask implements Runnable {
	RefreshNewsAdapterTask(WidgetNewsList widgetNewsList, Message message,
			Message responseMessage) {
		this.list = widgetNewsList;
		this.message = message;
		this.responseMessage = responseMessage;
	}

	final WidgetNewsList list;
	private final Message message;
	private final Message responseMessage;

	@Override
	public final void run() {
		Logger.info(getClass(), "ADAPTER_REFRESH");
		Bitmap bitmap = null;
		if (list.adapter != null) {
			list.adapter.notifyDataSetChanged();
			try {
				if (list.listStyle.equalsIgnoreCase("big-pic")) {
					// big-pic asks for half the screen width less 40 and height 0: a 720 px screen
					// gives (720 - 80) / 2 = 320; other styles use 130 by 130.
					bitmap = ImageUtils.decodeFile(new File((String) message.obj),
									(DeviceUtils.getScreenWidth() - 80) / 2,
									0, 101);
				} else {
					bitmap = ImageUtils.decodeFile(new File(
									(String) message.obj), 130, 130, 101);
				}
				list.adapter.cacheBitmap(responseMessage.arg1, bitmap);
			} catch (FileNotFoundException e) {
				// A missing file is printed and nothing is cached for that position.
				e.printStackTrace();
			}
		}
	}
}
