package com.galnovio.magicsquarebasic.widget;

final class ResumeTimersTask implements Runnable {
    final WidgetWebView webView;

    ResumeTimersTask(WidgetWebView webView) {
        this.webView = webView;
    }

    public final void run() {
        if (this.webView.webView != null) {
            // resumeTimers also applies process-wide, to all WebViews.
            this.webView.webView.resumeTimers();
            // The page is shown: a loaded page hears viewAppear now, one still loading when it finishes.
            if (this.webView.pageFinished) {
                this.webView.webView.loadUrl("javascript:viewAppear()");
            } else {
                this.webView.loadStarted = true;
            }
        }
    }
}
