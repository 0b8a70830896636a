package com.galnovio.hvFrame.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link of the page to the system, which opens it with the app that handles it.
 */
final class WebDownloadListener implements DownloadListener {
	final HvWebView webView;

	WebDownloadListener(HvWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		webView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
