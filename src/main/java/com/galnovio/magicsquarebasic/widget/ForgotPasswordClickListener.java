/*
 * Opens the forgot-password page through IntentUtils. The code appends &op=forgot to serverUrl as
 * it is, so serverUrl should already hold a query: a url ending in ?a=1 becomes ?a=1&op=forgot.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.IntentUtils;

final class ForgotPasswordClickListener implements View.OnClickListener {
    final WidgetMemberLogin outer;

    ForgotPasswordClickListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onClick(View view) {
        String forgotUrl = new StringBuilder(String.valueOf(this.outer.serverUrl)).append("&op=forgot").toString();
        IntentUtils.openUrl(this.outer.activity, forgotUrl);
    }
}
