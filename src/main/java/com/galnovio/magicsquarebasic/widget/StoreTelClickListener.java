package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.NavigationUtils;

final class StoreTelClickListener implements View.OnClickListener {
    final WidgetSearch search;

    StoreTelClickListener(WidgetSearch search) {
        this.search = search;
    }

    public final void onClick(View v) {
        // Dials the shown store's phone number, read at click time.
        NavigationUtils.callPhone(this.search.activity, this.search.storeObject.getPhone());
    }
}
