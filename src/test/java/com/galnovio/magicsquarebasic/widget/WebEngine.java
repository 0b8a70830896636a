package com.galnovio.magicsquarebasic.widget;

import android.webkit.WebView;

import com.galnovio.hvFrame.view.HvWebView;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.JsPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The WebView as the web tests see it: every URL the app loaded into it (javascript: calls included). */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
    final List<String> urls = new ArrayList<String>();

    @Implementation
    protected void loadUrl(String url) {
        urls.add(url);
        super.loadUrl(url);
    }

    /** The web view of the page's WebView/Web/BrowseUrl widget. */
    static HvWebView view(AppRun app, String type) {
        return ((WidgetWebView) app.widget(type)).getWebView();
    }

    static WebEngine of(WebView view) {
        return (WebEngine) Shadow.extract(view);
    }

    /** The window.JsInterface object the widget handed to the page. */
    static JsPublic bridge(WebView view) {
        return (JsPublic) of(view).getJavascriptInterface("JsInterface");
    }

    /** The JSON of the last "javascript:callback(json)" the app loaded. */
    static JSONObject answer(WebView view) throws Exception {
        String url = of(view).getLastLoadedUrl();
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
    }
}
