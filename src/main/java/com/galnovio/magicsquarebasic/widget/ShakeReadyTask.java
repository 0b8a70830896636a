/*
 * Prepares the shake screen once the images are in: it splits the guide image into halves for the
 * top and bottom views, hides the loading bar, creates the shake sensor with a ShakeCallback and
 * pauses the widget's helpers until a shake.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.baseClass.ShakeSensor;

final class ShakeReadyTask implements Runnable 
{
	ShakeReadyTask(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void run()
	{
		// A visible loading bar means setup has not run yet; setup hides the bar, so later runs do
		// nothing.
		if ((shake.topBitmap != null) && (shake.shakeBitmap != null)
				&& (shake.loadingBar.getVisibility() == LinearLayout.VISIBLE))
		{
			shake.clipLayout.setVisibility(LinearLayout.VISIBLE);

			// 将图片分割成上下两半
			Bitmap up = Bitmap.createBitmap(shake.topBitmap, 0, 0,
					shake.topBitmap.getWidth(), shake.topBitmap.getHeight() / 2);
			// For a guide image 800 pixels high, each half is 400 rows and the bottom half starts
			// at row 400.
			Bitmap bottom = Bitmap.createBitmap(shake.topBitmap, 0,
					shake.topBitmap.getHeight() / 2, shake.topBitmap.getWidth(),
					shake.topBitmap.getHeight() / 2);

			shake.topImage.setBackgroundDrawable(new BitmapDrawable(up));
			shake.bottomImage.setBackgroundDrawable(new BitmapDrawable(bottom));
			
			shake.loadingBar.setVisibility(LinearLayout.GONE);
			
			shake.shakeSensor = new ShakeSensor(shake.activity, 100);
			shake.shakeSensor.addListener(new ShakeCallback(this));
			
			shake.pauseHelpers();
		}
	}
	
	final WidgetShake shake;
}
