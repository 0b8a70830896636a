/*
 * Wraps a member-account API reached at apiUrl. Each operation gets a token from TokenSaltFetcher
 * for the configured Apn URL and builds an HttpRequest carrying an op name, the device UUID and a
 * six-character checksum of UUID + token + op. It executes the request and treats a JSON reply as
 * success only when RetCode reads "1". Successful login, register and fetchMemberInfo keep the
 * reply text in memberInfo, and updatePhoto keeps the returned photo address in photoUrl. Failures
 * record a server or resource message in errorMessage. Callers read these fields through the
 * getters after the boolean result; each new call replaces what an earlier call stored.
 */
package com.galnovio.magicsquarebasic.event;

import android.app.Activity;
import android.text.TextUtils;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MemberClient {

	/**
	 * Parsed into a URI on every call, so a malformed value shows up only when an operation runs,
	 * as a URISyntaxException that makes the method return false.
	 */
	private String apiUrl;
	/**
	 * Raw list whose elements are cast to String; register and updateMember send one parameter per
	 * name here, skipping "photo".
	 */
	private List fieldNames;

	/**
	 * Full JSON body text of the last successful login, register or fetchMemberInfo; null until
	 * one of them succeeds.
	 */
	private String memberInfo;
	// user photo
	private String photoUrl;
	// api error message
	private String errorMessage;
	// host activity
	private Activity activity;

	/**
	 * Only stores the references; nothing is validated and no request is made here.
	 */
	public MemberClient(Activity activity, String apiUrl, List fieldNames) {
		this.activity = activity;
		this.apiUrl = apiUrl;
		this.fieldNames = fieldNames;
	}

	// short request checksum: first 6 characters of the digest
	private static String checksum(String input) {
		// Example: UUID "U1", token "T9" and op "login" digest the bytes of "U1T9login", and the
		// first six characters of the result become chk. getBytes uses the platform default
		// charset, and substring throws if the digest string is shorter than six characters.
		return FileUtils.md5Hex(input.getBytes()).substring(0, 6);
	}

	/**
	 * password login
	 */
	public final boolean login(String username, String password) {
		// The token is fetched before the try block, so an exception thrown while fetching it is
		// not caught here and leaves login.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "login");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("userid", username);
			request.addParam("passwd", password);
			// The op name is the last part of the checksum input, so every operation signs with
			// its own suffix even when the device and token are the same.
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "login"));
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject obj = new JSONObject(request.getBody());
				// JSONObject.getString turns a numeric 1 into "1", so both 1 and "1" count as
				// success; a missing RetCode or any other value goes to the failure branch.
				if (obj.has("RetCode") && "1".equals(obj.getString("RetCode"))) {
					// The raw body text is kept rather than the parsed object, so readers of
					// getMemberInfo parse it again.
					memberInfo = request.getBody();
					return true;
				} else {
					// A non-empty server Msg takes priority; otherwise the login_failed string
					// resource is used.
					if (obj.has("Msg") && !TextUtils.isEmpty(obj.getString("Msg"))) {
						errorMessage = obj.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("login_failed").toString();
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			// An unparseable reply body is reported with the same login_failed message as a
			// server-side refusal.
			errorMessage = hvApp.getInstance().getStringRes("login_failed").toString();
		}

		return false;
	}

	/**
	 * obtain sms verification
	 */
	public final boolean requestSmsCode(String username, String phone, String loginInfo) {
		// Same request pattern as login with op getsmscode plus mobile and logininfo. Catching
		// Exception means any runtime failure inside the try also ends in false.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "getsmscode");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("userid", username);
			request.addParam("mobile", phone);
			request.addParam("logininfo", loginInfo);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "getsmscode"));
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("verify_get_code_failed");
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * verify sms verification code
	 */
	public final boolean verifySmsCode(String username, String phone, String smscode) {
		// Sends the user-entered smscode with op chksmscode; the result is only the boolean, and
		// no member data is stored.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "chksmscode");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("userid", username);
			request.addParam("mobile", phone);
			request.addParam("smscode", smscode);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "chksmscode"));
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("verify_failed");
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * request email verification
	 */
	public final boolean verifyEmail(String username, String email, String loginInfo) {
		// Uses op emailverify. Its fallback message reuses the verify_get_code_failed resource
		// from requestSmsCode.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "emailverify");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("userid", username);
			request.addParam("email", email);
			request.addParam("logininfo", loginInfo);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "emailverify"));
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("verify_get_code_failed");
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * register
	 */
	public final boolean register(Map map) {
		// Unlike the fixed parameters of the other operations, the form fields come from map,
		// keyed by the names in fieldNames.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "register");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "register"));
			// Example: fieldNames ["userid", "photo", "name"] sends map values for userid and
			// name, and photo is left out.
			for (int i = 0, n = this.fieldNames.size(); i < n; i++) {
				String key = (String) fieldNames.get(i);
				if (!key.equals("photo")) {
					// A value that is not a String throws ClassCastException, which neither catch
					// clause below handles.
					String val = (String) map.get(key);
					request.addParam(key, val);
				}
			}
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					// A successful registration fills memberInfo just as login does, so callers
					// can read the new member data without another request.
					memberInfo = request.getBody();
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("register_failed").toString();
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * update member info
	 */
	public final boolean updateMember(ParamConfig paramConfig, String loginInfo) {
		try {
			// Unlike register, updateMember reads its values from paramConfig and also sends
			// logininfo.
			String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "update");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("logininfo", loginInfo);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "update"));
			for (int i = 0, size = fieldNames.size(); i < size; i++) {
				String key = (String) fieldNames.get(i);
				if (key.equals("photo")) {
				} else {
					// Passes "" as the default value for names that paramConfig may not hold.
					request.addParam(key, paramConfig.getString(key, ""));
				}
			}
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("update_failed").toString();
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * update head portrait
	 */
	public final boolean updatePhoto(String uid, String path, String loginInfo) {
		try {
			String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			// Reuses op "update" and its checksum suffix. It differs from updateMember by the
			// userid parameter and the photo file part.
			request.addParam("op", "update");
			request.addParam("userid", uid);
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("logininfo", loginInfo);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "update"));
			request.addFile(path, "photo");
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					// photoUrl changes only when the reply has meminfo: it gets meminfo.photo, or
					// "" when that key is absent. Without meminfo, the earlier value stays.
					if (ret.has("meminfo")) {
						JSONObject meminfo = ret.getJSONObject("meminfo");
						if (meminfo.has("photo")) {
							photoUrl = meminfo.getString("photo");
						} else {
							photoUrl = "";
						}
					}
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("update_failed").toString();
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * fetch user info
	 */
	public final boolean fetchMemberInfo(String loginInfo) {
		// Re-reads member data with only logininfo; on success memberInfo is replaced with the new
		// reply text.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "meminfo");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("logininfo", loginInfo);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "meminfo"));
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					memberInfo = request.getBody();
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * change password
	 */
	public final boolean changePassword(String userid, String oldPass, String newPass, String loginInfo) {
		// Sends both old and new password with op chgpasswd; the result is only the boolean.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");
		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "chgpasswd");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("userid", userid);
			request.addParam("oldpasswd", oldPass);
			request.addParam("newpasswd", newPass);
			request.addParam("logininfo", loginInfo);
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "chgpasswd"));
			request.execute();
			if (!request.hasNetworkError()) {
				JSONObject ret = new JSONObject(request.getBody());
				if (ret.has("RetCode") && "1".equals(ret.getString("RetCode"))) {
					return true;
				} else {
					if (ret.has("Msg") && !TextUtils.isEmpty(ret.getString("Msg"))) {
						errorMessage = ret.getString("Msg");
					} else {
						errorMessage = hvApp.getInstance().getStringRes("update_failed").toString();
					}
				}
			} else {
				errorMessage = hvApp.getInstance().getStringRes("network_error").toString();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Raw JSON text; null until login, register or fetchMemberInfo has succeeded.
	 */
	public final String getMemberInfo() {
		return memberInfo;
	}

	/**
	 * Null until updatePhoto succeeds with a meminfo object.
	 */
	public final String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Meant to be read after a false return. The value is never cleared by a later success, so it
	 * can hold text from an earlier call.
	 */
	public final String getErrorMessage() {
		return errorMessage;
	}

	// facebook
	public final void registerFacebook(String fbId, String fbName, String fbEmail) {
		// The reply is never read and no field changes, so the caller learns nothing about the
		// outcome; only URISyntaxException is caught.
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");

		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "register");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "register"));
			// Marks the request with fb_yn "1" and sends the Facebook id as userid.
			request.addParam("fb_yn", "1");
			request.addParam("userid", fbId);
			request.addParam("name", fbName);
			request.addParam("email", fbEmail);
			request.execute();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends every map entry in the map's own iteration order, with no fieldNames filter and no
	 * "photo" skip. Like registerFacebook, it ignores the reply.
	 */
	public final void registerFacebookFields(Map map) {
		String token = new TokenSaltFetcher(ConfigManager.getInstance().getConfig("Apn", "apnUrl")).fetchSalt("");

		try {
			HttpRequest request = new HttpRequest(new URI(apiUrl));
			request.addParam("op", "register");
			request.addParam("devCode", DeviceUtils.getDeviceUuid());
			request.addParam("chk", checksum(DeviceUtils.getDeviceUuid() + token + "register"));
			request.addParam("fb_yn", "1");
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				request.addParam(key, (String) map.get(key));
			}
			request.execute();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}

}
