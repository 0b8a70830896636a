/*
 * Opens sharing through ShareUtils with the share text of the store the map activity currently
 * holds. storeObject must be set before a click, or the call fails.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

import com.galnovio.hvFrame.device.ShareUtils;

final class ShareClickListener implements View.OnClickListener {

    ShareClickListener(BaiduMapActivity activity){
        this.activity = activity;
    }

    final BaiduMapActivity activity;
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        ShareUtils.share(activity, activity.storeObject.getShareText());
    }

}
