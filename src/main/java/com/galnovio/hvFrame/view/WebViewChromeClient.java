/*
 * Chrome client for HvWebView that shows the page's pop-ups as native dialogs on the web view's
 * context, hosts full-screen custom views in the current activity's content layout, grants
 * database quota and bridges the page's file input to the activity result path. customView and
 * customViewCallback carry state from onShowCustomView to onHideCustomView.
 */
package com.galnovio.hvFrame.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

final class WebViewChromeClient extends WebChromeClient{
	final HvWebView webView;
	private View customView;
	private CustomViewCallback customViewCallback;
	WebViewChromeClient(HvWebView webView){
		this.webView = webView;
	}
	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		Logger.error(this.getClass(), "view:"+view+",callback:"+callback);
		// The custom view is handed to hvApp before it is added full size on a black background;
		// onHideCustomView clears that handover only if the view is still attached.
		hvApp.getInstance().setToolbarView(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setBackgroundColor(Color.BLACK);
		hvApp.getInstance().getCurrentActivityView().getContentLayout().addView(view, params);
		customView = view;
		customViewCallback = callback;
	}

	@Override
	public final void onHideCustomView() {
		if (customView != null && customView.getParent() instanceof ViewGroup) {
			((ViewGroup) customView.getParent()).removeView(customView);
			hvApp.getInstance().setToolbarView(null);
		}
		customView = null;
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
	}

	@Override
	public final void onExceededDatabaseQuota(String url,
			String databaseIdentifier, long currentQuota, long estimatedSize,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimate, e.g. 5 MB estimated becomes a 10 MB quota; an estimate of
		// zero grants zero.
		quotaUpdater.updateQuota(estimatedSize * 2);
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
		builder.setTitle("Location");
		builder.setMessage(origin + " wants to use your location.");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The last argument false means the grant is not retained, so the same origin is
				// asked again next time.
				callback.invoke(origin, true, false);
			}
		});
		builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(origin, false, false);
			}
		});

		//屏蔽返回建关闭Dialog
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	//对应Js的Alert弹出框
	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
		builder.setTitle("Alert");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new AlertOkListener(this,result));

		//屏蔽返回建关闭Dialog
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells WebView that this client shows the alert and answers result, which
		// is handed to AlertOkListener.
		return true;
	}

	//对应Js的Confirm弹出框
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(webView.context);
		builder.setTitle("Confirm");
		builder.setMessage(message); 
		builder.setPositiveButton(android.R.string.ok, new AlertOkListener(this,result) );  
		// Both listeners hold the same result, and since the dialog cannot be cancelled, one of
		// the two buttons has to answer it.
		builder.setNeutralButton(android.R.string.cancel, new ConfirmCancelListener(this,result) );  

		//屏蔽返回建关闭Dialog
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true; 
	}

	// The page's file input: the picked file comes back through HvWebView.handleFileChooserResult (request 1).
	@Override
	public final boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback, FileChooserParams params) {
		// The wrapper turns the single Uri that handleFileChooserResult delivers into the array
		// this API expects, passing null through for a cancelled pick; a new chooser replaces any
		// pending wrapper.
		webView.uploadCallback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				callback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			}
		};
		((Activity) webView.context).startActivityForResult(params.createIntent(), 1);
		// The chooser start casts the context, so this needs an Activity context; returning true
		// commits to answering callback.
		return true;
	}
}
