/*
 * Sets an ImageView to a bitmap decoded from a local file; both come in Message objects, the view
 * in the first and the path string in the second.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class SearchImageLoadTask implements Runnable
{
	SearchImageLoadTask(WidgetSearch search, Message imageViewMessage, Message pathMessage)
	{
		this.search = search;
		this.viewMessage = imageViewMessage;
		this.pathMessage = pathMessage;
	}

	@Override
	public final void run()
	{
		ImageView ibIcon = (ImageView) viewMessage.obj;
		try
		{
			// The file is decoded against the screen's width and height; if it is missing, the
			// exception is only printed and the view keeps its old image.
			ibIcon.setImageBitmap(ImageUtils.decodeFile(new File((String) pathMessage.obj),
					DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), 101));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	final WidgetSearch search;
	private final Message viewMessage;
	private final Message pathMessage;
}
