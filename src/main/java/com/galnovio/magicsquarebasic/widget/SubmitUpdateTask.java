/*
 * Submits the member profile update to update.url and reports the outcome. It fetches a salt, then
 * builds a request with op, the device id, loginInfo and a chk value, adds the member fields and
 * executes it. A RetCode of "1" counts as success; any other code, a network error, or a URI or
 * JSON failure shows a toast instead. Each of these handled outcomes closes the progress dialog
 * first.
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

final class SubmitUpdateTask implements Runnable {
	SubmitUpdateTask(WidgetMemberUpdate widgetMemberUpdate) {
		this.update = widgetMemberUpdate;
	}

	final WidgetMemberUpdate update;

	@Override
	public final void run() {
		try {
			String fetchSalt = new TokenSaltFetcher(update.url)
					.fetchSalt("");
			HttpRequest httpRequest = new HttpRequest(new URI(update.url));
			httpRequest.addParam("op", "update");
			httpRequest.addParam("devCode", DeviceUtils.getDeviceUuid());
			httpRequest.addParam("logininfo", update.loginInfo);
			// chk hashes the device id, the salt and the literal "update" joined in that order;
			// any change to the order or parts changes the hash.
			httpRequest.addParam("chk", WidgetMemberUpdate.shortHash(String
					.valueOf(DeviceUtils.getDeviceUuid()) + fetchSalt
					+ "update"));
			int size = update.fieldNames.size();
			for (int i = 0; i < size; i++) {
				String str = (String) update.fieldNames.get(i);
				// photo is left out, and a field missing from memberData is sent as an empty
				// string.
				if (!str.equals("photo")) {
					httpRequest.addParam(str,
							update.memberData.getString(str, ""));
				}
			}
			httpRequest.execute();
			if (!httpRequest.hasNetworkError()) {
				final JSONObject jSONObject = new JSONObject(
						httpRequest.getBody());
				if (jSONObject.has("RetCode")
						&& "1".equals(jSONObject.getString("RetCode"))) {
					// A non-empty pendingText only closes the progress dialog, without the
					// success message.
					if (!TextUtils.isEmpty(update.pendingText)) {
						update.dismissProgress();
					} else {
						update.dismissProgress();
						update.saveMemberInfo();
						update.showMessage(hvApp
								.getInstance().getStringRes(
										"update_success").toString());
					}
				} else {
					update.dismissProgress();
					// The server's Msg is shown when present and non-empty, otherwise the
					// update_failed string.
					if (!jSONObject.has("Msg")
							|| TextUtils.isEmpty(jSONObject.getString("Msg"))) {
						update.showToast(hvApp.getInstance()
								.getStringRes("update_failed").toString());
					} else {
						update.showToast(jSONObject.getString("Msg"));
					}
				}
			} else {
				update.dismissProgress();
				update.showToast(hvApp.getInstance()
						.getStringRes("network_error").toString());
			}
		} catch (URISyntaxException e2) {
			e2.printStackTrace();
			update.dismissProgress();
			update.showToast(hvApp.getInstance()
					.getStringRes("update_failed").toString());
		} catch (JSONException e3) {
			e3.printStackTrace();
			update.dismissProgress();
			update.showToast(hvApp.getInstance()
					.getStringRes("update_failed").toString());
		}
	}
}
