/*
 * Turns a Sina Weibo profile JSON into the saved session and the field map for
 * memberForm.registerFacebookFields. The session fields go into meminfo, with the token string as
 * logininfo, under the sina key. A missing key or bad JSON throws and takes the login_failed path.
 */
package com.galnovio.magicsquarebasic.widget;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WeiboUserParser implements Runnable {
	final WeiboUserInfoListener parent;
	private final String userJson;
	@Override
	public final void run() {
		try {
			JSONObject userInfo = new JSONObject(userJson);
			JSONObject jsonObj = new JSONObject();
			Map<String, String> map = new HashMap<String, String>();
			// The session userid is the screen name, while the map's is sina# plus the id. The
			// session name is read from the nike key and the map's from name.
			jsonObj.put("userid", userInfo.getString("name"));
			map.put("userid", "sina#" + userInfo.getString("id"));
			jsonObj.put("name", userInfo.getString("nike"));
			map.put("name", userInfo.getString("name"));
			jsonObj.put("gender",
					userInfo.getString("gender").toUpperCase());
			map.put("gender", userInfo.getString("gender").toUpperCase());
			jsonObj.put("photo", userInfo.getString("avatar_large"));
			JSONObject j = new JSONObject();
			j.put("meminfo", jsonObj);
			j.put("logininfo", parent.login.sinaToken.getToken());
			MemberSession.getInstance().saveLogin("sina", j.toString());
			parent.login.hideProgress();
			parent.login.showToast(hvApp.getInstance().getStringRes("login_success").toString());
			parent.login.finishLogin();
			parent.login.memberForm.registerFacebookFields(map);
		} catch (Exception e) {
			e.printStackTrace();
			parent.login.hideProgress();
			parent.login.showToast(hvApp.getInstance().getStringRes("login_failed").toString());
		}
	}

	WeiboUserParser(WeiboUserInfoListener w, String s) {
		this.parent = w;
		this.userJson = s;
	}
}
