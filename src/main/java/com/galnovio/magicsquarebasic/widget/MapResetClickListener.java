/*
 * Click handler that rebuilds the owning map widget. It makes the root layout the container's only
 * child, drops the overlays, restarts location tracking and the map manager, hides the widget and
 * starts a fresh background load.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.BaseActivity;

final class MapResetClickListener implements View.OnClickListener {
    /**
     * 外覆对象
     */
    final WidgetBaiduMap owner;

    MapResetClickListener(WidgetBaiduMap owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.getContainer().removeAllViews();
        owner.getContainer().addView(owner.rootLayout);
        owner.overlays.clear();
        // The location overlay may be absent, so tracking and compass are re-enabled only when it
        // exists.
        if (null != owner.locationOverlay) {
            owner.locationOverlay.enableMyLocation();
            owner.locationOverlay.enableCompass();
        }
        owner.mapManager.start();
        ((BaseActivity)
                owner.activity).initMapActivity(owner.mapManager);
        owner.overlayCache = null;
        owner.clearOverlays();
        owner.setVisible(false);
        owner.startBackgroundLoad();
    }
}
