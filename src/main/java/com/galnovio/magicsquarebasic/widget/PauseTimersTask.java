/*
 * Pauses the web view's JavaScript timers, and does nothing once the view has been cleared.
 */
package com.galnovio.magicsquarebasic.widget;

final class PauseTimersTask implements Runnable {
    final WidgetWebView webView;

    PauseTimersTask(WidgetWebView webView) {
        this.webView = webView;
    }

    public final void run() {
        if (this.webView.webView != null) {
            this.webView.webView.pauseTimers();
        }
    }
}
