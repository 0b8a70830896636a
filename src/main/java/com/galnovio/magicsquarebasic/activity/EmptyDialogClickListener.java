/*
 * Click listener for a map activity dialog whose onClick body is empty, so a click adds nothing
 * beyond the dialog's own handling.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    EmptyDialogClickListener(BaiduMapActivity activity){
        this.activity = activity;
    }

    final BaiduMapActivity activity;
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
