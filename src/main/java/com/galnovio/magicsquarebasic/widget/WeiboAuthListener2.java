/*
 * Receives the OAuth result and stores it on the share widget in every case; only when getStatus()
 * returns 0 does it save the token through AuthTokenStore and open the share dialog with argument
 * 0.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.magicsquarebasic.event.AuthTokenStore;
import com.galnovio.magicsquarebasic.view.OAuthCallback;
import com.tencent.weibo.oauthv2.OAuthV2;

final class WeiboAuthListener2 implements OAuthCallback {
    final WidgetShare share;

    WeiboAuthListener2(WidgetShare share) {
        this.share = share;
    }

    @Override
    public final void onAuthorized(OAuthV2 oAuthV2) {
        this.share.qqAuth = oAuthV2;
        if (this.share.qqAuth.getStatus() == 0) {
            AuthTokenStore.save(this.share.qqAuth);
            WidgetShare.openShareDialog(this.share, 0);
        }
    }
}
