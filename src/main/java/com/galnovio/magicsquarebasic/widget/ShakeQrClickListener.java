/*
 * Opens the QR dialog when a QR bitmap is loaded, and otherwise shows the qr_error string in a
 * short toast, so the dialog never opens without an image.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.galnovio.hvFrame.logicCore.hvApp;

final class ShakeQrClickListener implements OnClickListener
{
	ShakeQrClickListener(WidgetShake shake)
	{
		this.shake = shake;
	}

	@Override
	public final void onClick(View v)
	{
		if (shake.qrBitmap != null)
		{
			WidgetShake.showQrDialog(shake);
		}
		else
		{
			Toast.makeText(shake.activity, 
					hvApp.getInstance().getStringRes("qr_error"), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	final WidgetShake shake;
}
