/*
 * Makes a view invisible once it loses focus. Gaining focus leaves the view as it is, so showing
 * it again is left to other code.
 */
package com.galnovio.magicsquarebasic.activity;

import android.view.View;

final class FocusHideListener implements View.OnFocusChangeListener {

    FocusHideListener(BaiduMapActivity activity){
        this.activity = activity;
    }

    final BaiduMapActivity activity;
    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            v.setVisibility(View.INVISIBLE);
        }
    }

}
