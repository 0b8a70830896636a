/*
 * Background job that sends a password change to the outer widget's url and reports the result. It
 * fetches a salt from the same url, posts the ids, both passwords, loginInfo and a check value,
 * and then parses the reply as JSON. Each handled outcome (success, refusal, network error, bad
 * URL or bad JSON) calls hideProgress before it shows its message.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class ChangePasswordTask implements Runnable {
    final WidgetMemberChgPasswd outer;

    ChangePasswordTask(WidgetMemberChgPasswd passwd) {
        this.outer = passwd;
    }

    @Override
    public final void run() {
        try {
            // The salt comes from a TokenSaltFetcher on the same url and is used only in the chk
            // value built below.
            String salt = (new TokenSaltFetcher(this.outer.url)).fetchSalt("");
            HttpRequest request = new HttpRequest(new URI(this.outer.url));
            request.addParam("op", "chgpasswd");
            request.addParam("devCode", DeviceUtils.getDeviceUuid());
            request.addParam("userid", this.outer.userIdInput);
            request.addParam("oldpasswd", this.outer.oldPasswdInput);
            request.addParam("newpasswd", this.outer.newPasswdInput);
            request.addParam("logininfo", this.outer.loginInfo);
            WidgetMemberChgPasswd widget = this.outer;
            // String.valueOf turns a null device id into the text null, so building the string
            // does not fail.
            String deviceUuid = new StringBuilder(String.valueOf(DeviceUtils.getDeviceUuid())).toString();
            // checksum over device id, server salt and operation name
            request.addParam("chk", WidgetMemberChgPasswd.shortHash(deviceUuid + salt + "chgpasswd"));
            request.execute();
            if(!request.hasNetworkError()) {
                JSONObject response = new JSONObject(request.getBody());
                // Success needs a RetCode key whose string value is exactly 1; a missing key or
                // any other value takes the failure branch.
                if(response.has("RetCode") && "1".equals(response.getString("RetCode"))) {
                    WidgetMemberChgPasswd.hideProgress(this.outer);
                    this.outer.showResult(hvApp.getInstance().getStringRes("update_success").toString());
                } else {
                    WidgetMemberChgPasswd.hideProgress(this.outer);
                    // A non-empty Msg from the server is shown as it is; otherwise the generic
                    // update_failed resource is shown.
                    if(response.has("Msg") && !TextUtils.isEmpty(response.getString("Msg"))) {
                        this.outer.showMessage(response.getString("Msg"));
                    } else {
                        this.outer.showMessage(hvApp.getInstance().getStringRes("update_failed").toString());
                    }
                }
            } else {
                WidgetMemberChgPasswd.hideProgress(this.outer);
                this.outer.showMessage(hvApp.getInstance().getStringRes("network_error").toString());
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            WidgetMemberChgPasswd.hideProgress(this.outer);
            this.outer.showMessage(hvApp.getInstance().getStringRes("update_failed").toString());
        } catch (JSONException e) {
            e.printStackTrace();
            WidgetMemberChgPasswd.hideProgress(this.outer);
            this.outer.showMessage(hvApp.getInstance().getStringRes("update_failed").toString());
        }

    }
}
