/*
 * Click handler that calls the store shown by the map activity, through the shared navigation
 * helper.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

import com.galnovio.hvFrame.device.NavigationUtils;

final class PhoneClickListener implements View.OnClickListener {

    PhoneClickListener(BaiduMapActivity activity){
        this.activity = activity;
    }

    final BaiduMapActivity activity;

    @Override
    public final void onClick(View v) {
        // Dials the store's phone number, read at click time.
        NavigationUtils.callPhone(activity, activity.storeObject.getPhone());
    }

}
