/*
 * Drives the OAuth dialog from WebView page events. It shows the progress box when a page starts,
 * hides it when a page finishes, and cancels pages that raise SSL errors.
 */
package com.galnovio.magicsquarebasic.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.oauthv2.OAuthV2Client;

final class OAuthWebViewClient extends WebViewClient{
	final OAuthDialog dialog;
	OAuthWebViewClient(final OAuthDialog dialog) {
		super();
		this.dialog = dialog;
	}
	@Override
	public final void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		if (dialog.progressDialog.isShowing()) {
			dialog.progressDialog.dismiss();
		}
	}

	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		// A URL containing access_token= is the implicit-grant redirect. The text from that marker
		// onward is parsed into dialog.oauth and passed to the callback. Loading then stops and
		// the dialog closes, so this page never shows a progress box.
		if (url.indexOf("access_token=") != -1) {
			String token;
			token = url.substring(url.indexOf("access_token="));
			OAuthV2Client.parseAccessTokenAndOpenId(token, dialog.oauth);
			dialog.callback.onAuthorized(dialog.oauth);
			view.stopLoading();
			dialog.closeDialog();
		} else {
			super.onPageStarted(view, url, favicon);
			dialog.progressDialog.show();
		}
	}
	@Override
	public final void onReceivedSslError(final WebView view,
			final SslErrorHandler handler, final SslError error) {
		// cancel() aborts the load rather than proceeding past the certificate error.
		handler.cancel();
	}
}
