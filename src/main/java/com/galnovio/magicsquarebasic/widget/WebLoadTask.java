/*
 * Loads a URL into WidgetWeb's web view on a white background, or shows the web_error string as
 * HTML when the device has no network.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.DeviceUtils;

final class WebLoadTask implements Runnable {
    private final String url;
    final WidgetWeb web;

    WebLoadTask(WidgetWeb web, String url) {
        this.web = web;
        this.url = url;
    }

    public final void run() {
        // Does nothing once the web view has been cleared.
        if (this.web.webView != null) {
            // -1 is opaque white (0xFFFFFFFF).
            this.web.webView.setBackgroundColor(-1);
            if (DeviceUtils.isNetworkConnected()) {
                this.web.webView.loadUrl(this.url);
            } else {
                this.web.webView.loadDataWithBaseURL(null, hvApp.getInstance().getStringRes("web_error").toString(), "text/html", "utf-8", null);
            }
        }
    }
}
