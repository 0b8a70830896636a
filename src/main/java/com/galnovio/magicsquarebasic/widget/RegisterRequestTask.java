/*
 * Sends a WidgetMemberRegister's form to its url and reports the outcome. It first fetches a salt,
 * then posts op, devCode, a chk value and each collected field except photo. Each shown exit path
 * hides progress before its message: register_success, the server's Msg, register_failed or
 * network_error.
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

final class RegisterRequestTask implements Runnable {
	final WidgetMemberRegister register;
	@Override
	public final void run() {
		try {
		String salt = new TokenSaltFetcher(register.url).fetchSalt(""); 
		HttpRequest request = new HttpRequest(new URI(register.url));
		request.addParam("op", "register");
		request.addParam("devCode", DeviceUtils.getDeviceUuid());
		// check value signed over device code, salt and operation
		request.addParam(
						"chk",
						WidgetMemberRegister.shortHash(new StringBuilder()
								.append(DeviceUtils.getDeviceUuid()).append(salt)
								.append("register").toString()));
		int count = register.fieldNames.size();
		for (int index = 0; index < count; ++index) {
			String name = (String) register.fieldNames.get(index);
			// photo is never sent; each other field is sent as the string stored under its name in
			// fieldValues.
			if (!name.equals("photo")) {
				request.addParam(name,
						(String) register.fieldValues.get(name));
			}
		}
		request.execute();
		if (!request.hasNetworkError()) {
		JSONObject json = new JSONObject(request.getBody());
			// Success needs RetCode to be the string 1; any other value, or no RetCode, counts as
			// failure.
			if (json.has("RetCode") && "1".equals(json.getString("RetCode"))) {
				WidgetMemberRegister.hideProgress(register);
				register.showMessage(hvApp.getInstance()
						.getStringRes("register_success").toString());
			} else {
				WidgetMemberRegister.hideProgress(register);
				// A missing or empty Msg falls back to the generic register_failed text.
				if (!json.has("Msg") || TextUtils.isEmpty(json.getString("Msg"))) {
					register.showError(hvApp.getInstance()
							.getStringRes("register_failed").toString());
				} else {
					register.showError(json.getString("Msg"));
				}
			}
		} else {
			WidgetMemberRegister.hideProgress(register);
			register.showError(hvApp.getInstance()
					.getStringRes("network_error").toString());
		}
		} catch (URISyntaxException e) {
			// Both a bad url and an unparsable reply end as register_failed.
			e.printStackTrace();
			WidgetMemberRegister.hideProgress(register);
			register.showError(hvApp.getInstance()
					.getStringRes("register_failed").toString());
		} catch (JSONException e) {
			e.printStackTrace();
			WidgetMemberRegister.hideProgress(register);
			register.showError(hvApp.getInstance()
					.getStringRes("register_failed").toString());
		}
	}

	RegisterRequestTask(WidgetMemberRegister wr) {
		this.register = wr;
	}
}
