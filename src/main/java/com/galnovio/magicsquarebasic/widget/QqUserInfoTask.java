/*
 * Runs once a Tencent authorization succeeds. It saves the token, fetches the user profile as JSON
 * and builds two views of it. The JSONObject becomes meminfo in the session saved under qq, with
 * the access token as logininfo. The Map goes to memberForm.registerFacebookFields after
 * finishLogin. Any exception, from the network call or a missing JSON key, hides progress and
 * shows the login_failed toast.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.magicsquarebasic.event.AuthTokenStore;
import com.tencent.weibo.api.UserAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class QqUserInfoTask implements Runnable {
	final TencentAuthCallback parent;
	@Override
	public final void run() {
		try {
			parent.login.showProgress();
			AuthTokenStore.save(parent.login.qqAuth);
			UserAPI localUserAPI = new UserAPI("2.a");
			String str;
			try {
				str = localUserAPI.info(parent.login.qqAuth, "json");
			} finally {
				// The connection is shut down even when info throws.
				localUserAPI.shutdownConnection();
			}
			JSONObject jsonData = new JSONObject(str).getJSONObject("data");
			JSONObject jsonObj = new JSONObject();
			Map<String, String> map = new HashMap<String, String>();
			// The session's userid is the display name, while the map's userid is qq# plus the
			// openid.
			jsonObj.put("userid", jsonData.getString("name"));
			map.put("userid", "qq#" + jsonData.getString("openid"));
			jsonObj.put("name", jsonData.getString("name"));
			map.put("name", jsonData.getString("name"));
			// The parts are joined unpadded, so birth_month 3 and birth_day 7 give year-3-7,
			// unlike the padded form the register picker writes.
			jsonObj.put(
					"birthday",
					new StringBuilder()
							.append(jsonData.getString("birth_year")).append("-")
							.append(jsonData.getString("birth_month"))
							.append("-")
							.append(jsonData.getString("birth_day")).toString());
			map.put(
					"birthday",
					new StringBuilder()
							.append(jsonData.getString("birth_year")).append("-")
							.append(jsonData.getString("birth_month"))
							.append("-")
							.append(jsonData.getString("birth_day")).toString());
			jsonObj.put("email",
					jsonData.getString("email"));
			map.put("email",
					jsonData.getString("email"));
			String gender = "F";
			// A sex of 1 means M; any other value, 0 included, becomes F.
			if (jsonData.getInt("sex") == 1) {
				gender = "M";
			}
			jsonObj.put("gender", gender);
			map.put("gender", gender);
			jsonObj.put("photo",
					new StringBuilder()
							.append(jsonData.getString("head")).append("/0")
							.toString());
			JSONObject j = new JSONObject();
			j.put("meminfo", jsonObj);
			j.put("logininfo",
					parent.login.qqAuth.getAccessToken());
			MemberSession.getInstance().saveLogin("qq",
					j.toString());
			parent.login.showToast(hvApp.getInstance()
					.getStringRes("login_success").toString());
			parent.login.hideProgress();
			parent.login.finishLogin();
			parent.login.memberForm.registerFacebookFields(map);
		} catch (Exception e) {
			e.printStackTrace();
			parent.login.hideProgress();
			parent.login.showToast(hvApp.getInstance()
					.getStringRes("login_failed").toString());
		}
	}


	QqUserInfoTask(TencentAuthCallback t) {
		this.parent = t;
	}
}
