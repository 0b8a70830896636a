/*
 * Runs on a worker thread: it loads server metadata for the activity's URL. On success it updates
 * activity.url, posts a UI refresh, and starts a background load; on failure it does nothing
 * further.
 */
package com.galnovio.magicsquarebasic.qrcode;

import com.galnovio.hvFrame.logging.Logger;

final class UrlFetchTask implements Runnable {
	final UrlResultActivity activity;
	
	UrlFetchTask(UrlResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.urlManager = new URLManager(activity.url);
		boolean successed = activity.urlManager.loadFromServer();
		Logger.info(this.getClass(), "uri result:"+successed);
		if(successed) {
			//重置url
			activity.url = activity.urlManager.getUrl();
			activity.runOnUiThread(new UiRefreshTask(this));
			new Thread(new BackgroundLoadTask(this)).start();
		}
	}
}
