/*
 * Loads the widget's configured "content" HTML into its WebView, prefixed with a style that caps
 * images at the page width. The app's database directory serves as the base URL, so relative paths
 * resolve there. Empty content shows the "load_error" string resource instead.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.logicCore.hvApp;

final class HtmlLoadTask implements Runnable {
   final WidgetHtml html;

   HtmlLoadTask(WidgetHtml html) {
      this.html = html;
   }

   @Override
   public final void run() {
      if (!TextUtils.isEmpty(html.getNativeConfig().getString("content", ""))) {
         String text = "<style>img{width: auto !important;height: auto !important;max-width: 100% !important;border:0;}</style>" + html.getNativeConfig().getString("content", "");
         html.webView.loadDataWithBaseURL("file://" + hvApp.getInstance().getDbDir(), text, "text/html", "utf-8", null);
      }
      else {
         html.webView.loadDataWithBaseURL(null, hvApp.getInstance().getStringRes("load_error"), "text/html", "utf-8", null);
      }
   }
}
