/*
 * Requests the event's background and guide images through the "shake" helper, each with its own
 * Message, then has the widget refresh its images.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.text.TextUtils;

import com.galnovio.hvFrame.device.DeviceUtils;

final class ShakeStartTask implements Runnable
{

	ShakeStartTask(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void run()
	{
		// An image is requested only when its name is not empty; its width is the screen's and its
		// height is the container's measured height.
		if (!TextUtils.isEmpty(shake.eventInfo.getImgBg()))
		{
			Message msg1 = new Message();
			msg1.what = 121;

			shake.bottomBitmap = shake.getHelper("shake").loadPhoto(
				shake.getDataPath(),
				shake.eventInfo.getImgBg(), shake, msg1, -1, DeviceUtils.getScreenWidth(),
				shake.getContainer().getMeasuredHeight(), 100);

		}
		if (!TextUtils.isEmpty(shake.eventInfo.getImgGuide()))
		{
			Message msg2 = new Message();
			msg2.what = 120;

			shake.topBitmap = shake.getHelper("shake").loadPhoto(
				shake.getDataPath(),
				shake.eventInfo.getImgGuide(), shake, msg2, -1, DeviceUtils.getScreenWidth(),
				shake.getContainer().getMeasuredHeight());

		}
		// refreshImages runs even when neither image was requested.
		shake.refreshImages();
	}
	
	final WidgetShake shake;
}
