/*
 * Loads a packaged HTML page for WidgetWebView from the app's database directory on a white
 * background.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.FileUtils;

final class LocalHtmlLoadTask implements Runnable {
    final WidgetWebView webView;

    LocalHtmlLoadTask(WidgetWebView webView) {
        this.webView = webView;
    }

    public final void run() {
        this.webView.webView.setBackgroundColor(-1);
        // The base URL and the file read share the folder dbDir + plugin + "/htmls/" + Html
        // attribute + "/", so relative links in index.html resolve inside that folder.
        this.webView.webView.loadDataWithBaseURL("file://" + hvApp.getInstance().getDbDir() + this.webView.getPluginName() + "/htmls/" + this.webView.getAttr("Html") + "/", FileUtils.readFileContent(hvApp.getInstance().getDbDir() + this.webView.getPluginName() + "/htmls/" + this.webView.getAttr("Html") + "/index.html"), "text/html", "utf-8", null);
    }
}
