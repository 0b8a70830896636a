package com.galnovio.magicsquarebasic.widget;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * Checks the length limit, then shares to Tencent (type 0) or Sina (type 1).
 */
final class ShareLimitClickListener implements OnClickListener
{
	/**
	 * flag supplies the toast text shown when the content is over the limit.
	 */
	ShareLimitClickListener(WidgetShare share, TextView flag,
			int type)
	{
		this.share = share;
		this.flag = flag;
		this.type = type;
	}

	@Override
	public final void onClick(View v)
	{
		String content = share.contentEdit.getText().toString();
		try
		{
			// Length is the GBK byte count halved and rounded up: 281 bytes give 141, which is
			// over 140 and shows the flag text, while 280 bytes give 140 and are sent.
			double length = content.getBytes("GBK").length;
			double rLength = Math.ceil(length / 2);

			if ((int) (rLength) > 140)
			{
				WidgetShare.showToast(share, flag.getText().toString());
			}
			else
			{
				// A type other than 0 or 1 sends nothing.
				if (type == 0)
				{
					WidgetShare.postInBackground(share, content);
				}
				else if (type == 1)
				{
					WidgetShare.sendInBackground(share, content);
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// If GBK is not supported, nothing is sent and no message is shown.
			e.printStackTrace();
		}
	}
	
	final WidgetShare share;
	private final TextView flag;
	private final int type;
}
