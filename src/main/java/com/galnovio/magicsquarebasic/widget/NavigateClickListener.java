/*
 * Click handler that only delegates to the static WidgetBaiduMap.showNavigationDialog for its
 * owning map widget; the clicked view is ignored.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.device.NavigationUtils;

final class NavigateClickListener implements View.OnClickListener {
    /**
     * 外覆对象
     */
    final WidgetBaiduMap owner;

    NavigateClickListener(WidgetBaiduMap owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        WidgetBaiduMap.showNavigationDialog(owner);
    }
}
