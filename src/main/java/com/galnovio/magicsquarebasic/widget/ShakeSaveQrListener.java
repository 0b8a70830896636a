/*
 * Writes the QR bitmap as a PNG under the widget's data path, then saves it to the gallery and
 * reports the outcome in a toast.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

final class ShakeSaveQrListener implements OnClickListener
{
	ShakeSaveQrListener(WidgetShake shake, AlertDialog dialog)
	{
		this.shake = shake;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		String path = shake.getDataPath() + shake.eventCode + ".png";
		File file = new File(path);
		// The PNG is written only if the file is not there yet; an IOException is just printed,
		// and the gallery save still goes ahead.
		if (!file.exists())
		{
			try
			{
				ImageUtils.saveBitmap(shake.qrBitmap, path);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		dialog.dismiss();
		// The gallery name is "shake_", the current date as yyyyMMdd, then the event code;
		// saveToGallery's boolean picks the qr_save or qr_save_error message.
		if (ImageUtils.saveToGallery(shake.qrBitmap, shake.eventCode, DIR_NAME + DeviceUtils.formatDate(new Date(), "yyyyMMdd") + shake.eventCode))
		{
			Toast.makeText(shake.activity, hvApp.getInstance().getStringRes("qr_save"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(shake.activity, hvApp.getInstance().getStringRes("qr_save_error"), Toast.LENGTH_SHORT).show();
		}
	}
	
	final WidgetShake shake;
	private final AlertDialog dialog;
	private final String DIR_NAME = "shake_";
}
