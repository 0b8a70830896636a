/*
 * Click handler that saves the QR bitmap to the gallery and closes the QR view.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;

final class SaveQRCodeClickListener implements View.OnClickListener {
    final pushQRCode        code;
    
    SaveQRCodeClickListener(pushQRCode pushqrcode) {
        this.code = pushqrcode;
    }

    @Override
    public final void onClick(View v) {
        // Without a bitmap and a non-empty code the click does nothing and the view stays open.
        // Otherwise the view is dismissed whether or not the save succeeds, and the toast appears
        // only on success.
        if(code.qrBitmap != null && !TextUtils.isEmpty(code.code)){
            if(ImageUtils.saveToGallery(code.qrBitmap, FileUtils.getStringFromMap(code.getParams(), "alert", ""), code.code)){
                Toast.makeText(code.getActivity(), hvApp.getInstance().getStringRes("save_gallery"), Toast.LENGTH_SHORT).show();
            }
            hvApp.getInstance().getCurrentActivityView().dismiss();
        }
    }
}
