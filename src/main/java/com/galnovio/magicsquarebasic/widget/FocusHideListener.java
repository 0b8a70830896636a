/*
 * Focus listener that makes the view it watches invisible once that view loses focus; gaining
 * focus changes nothing, and the owning task is only stored.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

/**
 * 失去焦点时隐藏视图
 */
final class FocusHideListener implements View.OnFocusChangeListener {

    /**
     * 外覆对象
     */
    final MapMarkerSetupTask owner;

    FocusHideListener(MapMarkerSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            v.setVisibility(View.INVISIBLE);
        }
    }
}
