/*
 * Posts the content through the Tencent microblog API, with the local picture when one is set, and
 * reports success or failure in a toast between showing and hiding the share progress.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.tencent.weibo.api.TAPI;

import java.io.File;

import org.json.JSONObject;

final class TencentShareTask implements Runnable
{
	TencentShareTask(WidgetShare share, String content)
	{
		this.share = share;
		this.content = content;
	}

	@Override
	public final void run()
	{
		WidgetShare.showShareProgress(share);

		TAPI tapi = new TAPI("2.a");

		try
		{
			String result = "";

			// Text-only when there is no local image, otherwise posts with the picture file (addPic
			// takes a file: shareIcon is downloaded to localPath first when missing, as for Sina).
			if (TextUtils.isEmpty(share.localPath))
			{
				result = tapi.add(share.qqAuth, "json", content, "127.0.0.1");
			}
			else
			{
				if (!new File(share.localPath).exists())
				{
					FileUtils.downloadFile(share.shareIcon, share.localPath);
				}
				result = tapi.addPic(share.qqAuth, "json", content, "127.0.0.1", share.localPath);
			}

			// An empty reply counts as a failure and is not parsed.
			if (TextUtils.isEmpty(result))
			{
				WidgetShare.showToast(share, hvApp.getInstance().getStringRes("share_failed"));
			}
			else
			{
				JSONObject jsonObject = new JSONObject(result);
				boolean success = true;

				// A reply is a success only if it holds errcode equal to 0; a missing errcode or
				// any other value is a failure.
				if (jsonObject.has("errcode") && (jsonObject.getInt("errcode") == 0))
				{
					success = true;
				}
				else
				{
					success = false;
				}

				if (success)
				{
					WidgetShare.showToast(share, hvApp.getInstance().getStringRes("share_success"));
					// The share dialog is closed only on success, so it stays open after a
					// failure.
					share.shareDialog.dismiss();
				}
				else
				{
					WidgetShare.showToast(share, hvApp.getInstance().getStringRes("share_failed"));
				}
			}
		}
		catch (Exception e)
		{
			// Any caught exception, such as unparsable JSON, ends in the failure toast.
			e.printStackTrace();
			WidgetShare.showToast(share, hvApp.getInstance().getStringRes("share_failed"));
		}

		// Reached after success, failure and any caught exception alike, so the progress is hidden
		// on each of those paths.
		WidgetShare.hideShareProgress(share);
	}
	
	final WidgetShare share;
	private final String content;
}
