/*
 * Web widget whose address comes from element attributes. It replaces the parent's local HTML load
 * with a load of that address, optionally tagging it with the device id and member sequence.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.vm.MemberSession;

/**
 * 显示段路径地址的HTML
 */
public class WidgetWeb extends WidgetWebView {

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        getAttributes().put("Url", element.getAttribute("Url"));
        getAttributes().put("JsParam", element.getAttribute("JsParam"));
        getAttributes().put("devCode", element.getAttribute("devCode"));
        getAttributes().put("memSeq", element.getAttribute("memSeq"));
    }

    @Override
    protected final void hasContainer() {
        String path = getAttr("Url");
        // An empty Url falls back to JsParam as the whole address.
        if (TextUtils.isEmpty(path)) {
            path = getAttr("JsParam");
        }
        // Parameters are appended with "&", so the address must already carry a query string; for
        // example, "page?id=3" with devCode "1" becomes "page?id=3&devCode=" followed by the
        // device UUID.
        if ("1".equals(getAttr("devCode"))) {
            path += "&devCode=" + DeviceUtils.getDeviceUuid();
        }
        if ("1".equals(getAttr("memSeq"))) {
            path +=  "&member=" + MemberSession.getInstance().getSeq();
        }
        Logger.info(getClass(), path);
        activity.runOnUiThread(new WebLoadTask(this, path));
    }
}
