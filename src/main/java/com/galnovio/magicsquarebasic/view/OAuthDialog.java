/*
 * Shows an OAuth v2 implicit-grant login page in a WebView inside a translucent full-screen
 * dialog. onCreate builds the authorization URL from the OAuthV2 object, loads it and attaches an
 * OAuthWebViewClient. That client shows a progress dialog while pages load. When a redirect URL
 * carries an access token, it fills the OAuthV2 object and hands it to the callback. closeDialog
 * tears down the progress dialog and WebView, and both that client and OAuthDialogKeyListener call
 * it.
 */
package com.galnovio.magicsquarebasic.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.FileUtils;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

public final class OAuthDialog extends Dialog{

	/**
	 * Package-visible so the web client can show and dismiss it for each page load. It is null
	 * until onCreate creates it.
	 */
	ProgressDialog progressDialog;
	OAuthV2 oauth;
	OAuthCallback callback;
	private WebView webView;
	static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private RelativeLayout root;
	private RelativeLayout webContainer;
	public OAuthDialog(Context context, final OAuthV2 oAuth,
			final OAuthCallback callback) {
		// The translucent, title-less theme, together with the transparent root set below, lets
		// the area outside the margins show what lies behind the dialog.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.oauth = oAuth;
		this.callback = callback;
	}

	/**
	 * Exceptions from dismissing the progress box or destroying the WebView are swallowed, so the
	 * dialog's own dismiss() below still runs.
	 */
	protected final void closeDialog() {
		try {
			progressDialog.dismiss();
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
		} catch (Exception e) {
		}
		dismiss();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// Any key event while the progress box is showing closes the whole OAuth dialog, not just
		// the progress box.
		progressDialog.setOnKeyListener(new OAuthDialogKeyListener(this));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		root = new RelativeLayout(getContext());
		webContainer = new RelativeLayout(getContext());
		this.webView = new WebView(getContext());
		// Builds the implicit-grant authorization URL from the settings held in oauth. The same
		// object later receives the parsed token.
		String authUrl = OAuthV2Client.generateImplicitGrantUrl(oauth);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webView.requestFocus();
		webView.loadUrl(authUrl);
		final OAuthWebViewClient client = new OAuthWebViewClient(this);
		webView.setWebViewClient(client);
		android.widget.RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		android.widget.RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		root.setBackgroundColor(Color.TRANSPARENT);
		try {
			// Inner margins are 10 density-independent pixels scaled by screen density, with the
			// cast truncating; for example, density 1.5 gives 15 px.
			final float scale = getContext().getResources().getDisplayMetrics().density;
			layoutParam1.leftMargin = (int) (10 * scale);
			layoutParam1.topMargin = (int) (10 * scale);
			layoutParam1.rightMargin = (int) (10 * scale);
			layoutParam1.bottomMargin = (int) (10 * scale);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		webContainer.setBackgroundColor(FileUtils.parseColor("88888888"));
		webContainer.addView(webView, layoutParam1);
		webContainer.setGravity(Gravity.CENTER);
		// These outer margins are raw pixels, not scaled by density, with a larger 30 px gap at
		// the top.
		layoutParam.leftMargin = 10;
		layoutParam.rightMargin = 10;
		layoutParam.topMargin = 30;
		layoutParam.bottomMargin = 10;
		root.addView(webContainer, layoutParam);
		addContentView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
}
