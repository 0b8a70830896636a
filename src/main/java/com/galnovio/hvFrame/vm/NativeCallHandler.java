/*
 * Maps two native actions onto device helpers: phone reads the "phone" entry of the parameter map,
 * with "" as fallback, and dials it from the current activity, while shareWithOthers opens the
 * "Share" block on the current activity view with param and a translate transition.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.NavigationUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.Map;

public final class NativeCallHandler {
    public final void phone(Map param) {
        String phone = FileUtils.getStringFromMap(param, "phone", "");
        NavigationUtils.callPhone(hvApp.getInstance().getCurrentActivity(), phone);
    }

    public final void shareWithOthers(Map param) {
        hvApp.getInstance().getCurrentActivityView().showBlock("Share", null, param, new ViewTransition(ViewTransition.translateAnimation(2007)));
    }
}
