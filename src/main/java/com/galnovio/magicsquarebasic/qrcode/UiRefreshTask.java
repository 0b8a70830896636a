package com.galnovio.magicsquarebasic.qrcode;

import android.text.TextUtils;

/**
 * Runs on the UI thread once the short link's JSON is loaded: shows its title (or the target URL)
 * in the link's text colours.
 */
final class UiRefreshTask implements Runnable {
	final UrlFetchTask task;

	UiRefreshTask(UrlFetchTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		UrlResultActivity activity = task.activity;
		URLManager urlManager = activity.urlManager;
		activity.textView.setText(TextUtils.isEmpty(urlManager.getTitle()) ? activity.url : urlManager.getTitle());
		if (!TextUtils.isEmpty(urlManager.getTxtColor())) {
			activity.textView.setTextColor(BitmapUtil.parseColor(urlManager.getTxtColor()));
		}
		if (!TextUtils.isEmpty(urlManager.getTxtBgColor())) {
			activity.textView.setBackgroundColor(BitmapUtil.parseColor(urlManager.getTxtBgColor()));
		}
	}
}
