/*
 * Click handler that closes the QR code prompt by dismissing the current activity view, without
 * saving anything.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class CloseQRCodeClickListener implements View.OnClickListener {
    final pushQRCode        code;
    
    CloseQRCodeClickListener(pushQRCode pushqrcode) {
        this.code = pushqrcode;
    }

    @Override
    public final void onClick(View v) {
        hvApp.getInstance().getCurrentActivityView().dismiss();
    }
}
