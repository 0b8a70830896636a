/*
 * Handles the result of a share request. Success toasts share_success, hides the progress and
 * dismisses the share dialog; an API error or IOException toasts share_failed, hides the progress
 * and prints the trace, leaving the dialog open.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class WeiboShareListener implements RequestListener {
    final WidgetShare share;

    private WeiboShareListener(WidgetShare share) {
        this.share = share;
    }

    /**
     * Forwards to the private constructor; the byte value is not read.
     */
    WeiboShareListener(WidgetShare widgetShare, byte b) {
        this(widgetShare);
    }

    @Override
    public final void onComplete(String str) {
        WidgetShare.showToast(this.share, hvApp.getInstance().getStringRes("share_success"));
        WidgetShare.hideShareProgress(this.share);
        this.share.shareDialog.dismiss();
    }

    @Override
    public final void onError(WeiboException weiboException) {
        // Both failure callbacks run the same steps; only the exception type differs.
        WidgetShare.showToast(this.share, hvApp.getInstance().getStringRes("share_failed"));
        WidgetShare.hideShareProgress(this.share);
        weiboException.printStackTrace();
    }

    @Override
    public final void onIOException(IOException iOException) {
        WidgetShare.showToast(this.share, hvApp.getInstance().getStringRes("share_failed"));
        WidgetShare.hideShareProgress(this.share);
        iOException.printStackTrace();
    }
}
