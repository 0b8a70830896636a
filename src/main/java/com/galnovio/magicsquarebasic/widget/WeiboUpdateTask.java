/*
 * Posts the content as a status through StatusesAPI with the stored Sina token; when localPath is
 * set it uploads that picture, downloading shareIcon there first if the file is missing.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.FileUtils;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;

final class WeiboUpdateTask implements Runnable
{
	WeiboUpdateTask(WidgetShare share, String content)
	{
		this.share = share;
		this.content = content;
	}

	@Override
	public final void run()
	{
		WidgetShare.showShareProgress(share);

		StatusesAPI api = new StatusesAPI(share.sinaToken);

		if (TextUtils.isEmpty(share.localPath))
		{
			// The outcome goes to WeiboShareListener; this task shows the share progress but does
			// not hide it.
			api.update(content, "0", "0", new WeiboShareListener(share, (byte) 0));
		}
		else
		{
			if (!new File(share.localPath).exists())
			{
				FileUtils.downloadFile(share.shareIcon, share.localPath);
			}

			api.upload(content, share.localPath, "0", "0", new WeiboShareListener(share, (byte) 0));
		}
	}
	
	final WidgetShare share;
	private final String content;
}
