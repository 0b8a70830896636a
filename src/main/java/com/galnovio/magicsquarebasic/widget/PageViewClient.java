/*
 * A WebViewClient for WidgetWebView that routes every link through openUrl. When a page finishes
 * loading, it passes the JsParam attribute as a JSON object to the page's onLoaded and hides the
 * progress bar. It then marks the page finished and calls viewAppear if ResumeTimersTask showed
 * the view while the page was still loading.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovio.hvFrame.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class PageViewClient extends WebViewClient {
    final WidgetWebView webView;

    PageViewClient(WidgetWebView webView) {
        this.webView = webView;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.webView.openUrl(view, url);
        // Returning true stops the WebView from loading the URL itself, leaving that to openUrl.
        return true;
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.info(getClass(), "onPageFinished");
        Logger.info(getClass(), this.webView.getAttr("JsParam"));
        // None of the finish steps run if the web view or the progress bar has been cleared.
        if (this.webView.webView != null && this.webView.progressBar != null) {
            if (!TextUtils.isEmpty(this.webView.getAttr("JsParam"))) {
                try {
                    // A JsParam that is not valid JSON is printed and skipped, and the rest of the
                    // finish steps still run.
                    this.webView.webView.loadUrl("javascript:onLoaded(" + new JSONObject(this.webView.getAttr("JsParam")) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.webView.webView.requestFocusFromTouch();
            this.webView.progressBar.setVisibility(View.GONE);
            WidgetWebView.markPageFinished(this.webView);
            if (this.webView.loadStarted) {
                Logger.error(getClass(), "do viewAppear in pagefinished");
                this.webView.webView.loadUrl("javascript:viewAppear()");
                WidgetWebView.onViewAppear(this.webView);
            }
            this.webView.updateTitleBack();
        }
    }
}
