/*
 * Holds the activity, controller and WebView that a page's JavaScript bridge needs.
 * JavascriptInterface calls arrive off the main thread, so gotoPage queues a GotoPageTask on the
 * activity's UI thread, and that task reads control only when it runs. setActivity must come
 * before any script calls gotoPage.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galnovio.hvFrame.logging.Logger;

public class PageContext {
   public Activity activity;
   protected Controller control;
   public WebView webView;
   public Activity getActivity() {
      return this.activity;
   }
   public Controller getControl() {
      return this.control;
   }
   public WebView getWebView() {
      return this.webView;
   }
   @JavascriptInterface
   public void gotoPage(String plugin, String page, String param) {
      Logger.info(this.getClass(), "gotoPage()");
      this.activity.runOnUiThread(new GotoPageTask(this, plugin, page, param));
   }
   public void setActivity(Activity activity) {
      this.activity = activity;
   }
   public void setControl(Controller control) {
      this.control = control;
   }
   public void setWebView(WebView webView) {
      this.webView = webView;
   }
}
