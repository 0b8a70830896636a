/*
 * Loads a URL in the bridge's WebView on the UI thread, and skips it when no WebView is attached.
 */
package com.galnovio.magicsquarebasic;

final class LoadUrlTask implements Runnable {

    private final String url;

    LoadUrlTask(JsPublic jsPublic, String url) {
        this.jsPublic = jsPublic;
        this.url = url;
    }

    final JsPublic jsPublic;

    @Override
    public final void run() {
        if(jsPublic.webView!=null){
            jsPublic.webView.loadUrl(url);
        }
    }
}
