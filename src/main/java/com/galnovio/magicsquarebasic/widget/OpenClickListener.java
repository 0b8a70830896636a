/*
 * Click handler that starts a phone call to the store attached to the owner's map, using that
 * map's activity and the store's phone number.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.NavigationUtils;

/**
 * 打开链接按钮的监听
 */
final class OpenClickListener implements View.OnClickListener {

    /**
     * 外覆对象
     */
    final MapMarkerSetupTask owner;

    OpenClickListener(MapMarkerSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        NavigationUtils.callPhone(owner.map.activity, owner.map.store.getPhone());
    }
}
