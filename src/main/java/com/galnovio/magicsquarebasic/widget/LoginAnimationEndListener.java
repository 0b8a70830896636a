/*
 * Animation callback for the login widget. When the animation ends and clickEnabled is 1, it
 * inserts fieldsContainer as the first child of wrapperLayout, and then it calls disableClick in
 * every case.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.device.ViewCallback;
import com.galnovio.hvFrame.logging.Logger;

final class LoginAnimationEndListener implements ViewCallback {
    final WidgetMemberLogin outer;

    LoginAnimationEndListener(WidgetMemberLogin login) {
        this.outer = login;
    }

    @Override
    public final void onAnimationEnd() {
        Logger.info(this.getClass(), "onAnimationEnd");
        if(this.outer.clickEnabled == 1) {
            this.outer.wrapperLayout.addView(this.outer.fieldsContainer, 0);
        }

        WidgetMemberLogin.disableClick(this.outer);
    }
}
