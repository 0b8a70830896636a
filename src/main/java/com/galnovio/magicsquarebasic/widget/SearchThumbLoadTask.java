/*
 * Decodes a thumbnail from the path in the first Message and stores it in the result adapter's
 * bitmap cache, keyed by the text of the second Message's object.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

final class SearchThumbLoadTask implements Runnable
{
	SearchThumbLoadTask(WidgetSearch search, Message msg1, Message msg2)
	{
		this.search = search;
		pathMessage = msg1;
		keyMessage = msg2;
	}

	@Override
	public final void run()
	{
		// Nothing is loaded before the adapter exists.
		if (search.resultAdapter != null)
		{
			search.resultAdapter.notifyDataSetChanged();
			
			try
			{
				String thumbPath = (String) (pathMessage.obj);
				final Bitmap b = ImageUtils.decodeFile(new File(thumbPath), DeviceUtils.getScreenWidth(), 
						DeviceUtils.getScreenHeight(), 101);
				// The key is obj.toString(); on a missing file the stack trace is printed and no
				// cache entry is made.
				search.resultAdapter.cacheBitmap(keyMessage.obj.toString(), b);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	final WidgetSearch search;
	private final Message pathMessage;
	private final Message keyMessage;
}
