package com.galnovio.magicsquarebasic.view;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Receives the OAuthDialog result, called from the web view client just before the dialog closes.
 */
public interface OAuthCallback {

    /**
     * Called with the OAuth object once the access token and open id have been parsed.
     */
    void onAuthorized(OAuthV2 app);
}
