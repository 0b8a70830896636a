/*
 * Runs one shake event against a server URL, first shake() and then shakeDone(). shake() fetches a
 * token from the URL, keeps it in serverResponse and sends op shake signed with the first six
 * characters of the digest of device UUID + token + "shake". A RetCode of 1 copies guide and
 * background images, positions, qrc state and page_lbs into fields for the getters. shakeDone()
 * reuses the same token and the eventCode that shake() may have replaced. With no earlier
 * non-empty token, it returns false without sending anything. Keys missing from a reply leave
 * earlier values in place.
 */
package com.galnovio.magicsquarebasic.event;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * shake activity
 */
public final class ShakeEvent {

	private String url;
	/**
	 * Token from the last shake(), reused by shakeDone; null before shake() runs.
	 */
	private String serverResponse;
	private String shakeMessage;

	/**
	 * Overwritten by the reply's "code" on success, so the completion report uses the server's
	 * code.
	 */
	private String eventCode;
	private String prizeName;
	private String pageLbs;
	private String doneMessage;

	private String imgBg;
	private String imgGuide;
	private String imgAssign;
	private String imgQrc;

	/**
	 * Default to 0 when no successful reply has supplied pos_x, pos_y, pos2_x or pos2_y.
	 */
	private int posX;
	private int posY;
	private int pos2X;
	private int pos2Y;

	private String qrcValue;
	/**
	 * This is true once the server sends "-" for qrc. A later real qrc value resets it, and a "-"
	 * clears qrcValue.
	 */
	private boolean qrcDisabled;

	public ShakeEvent(String url, String eventCode) {
		this.url = url;
		this.eventCode = eventCode;
	}

	public final boolean shake() {
		// An empty salt skips the request entirely, and shake() then returns false.
		serverResponse = new TokenSaltFetcher(url).fetchSalt("");
		if (!TextUtils.isEmpty(serverResponse)) {
			// Example: UUID "U1" and token "T9" digest "U1T9shake"; its first six characters are
			// sent as chk.
			String chk = FileUtils.md5Hex((DeviceUtils.getDeviceUuid() + serverResponse + "shake").getBytes()).substring(0, 6);
			try {
				HttpRequest request = new HttpRequest(new URI(url));
				request.addParam("Fun", "event");
				request.addParam("op", "shake");
				request.addParam("devCode", DeviceUtils.getDeviceUuid());
				request.addParam("eventCode", eventCode);
				request.addParam("chk", chk);
				// Sends the member's MemberSession sequence value with both requests.
				request.addParam("member", MemberSession.getInstance().getSeq());
				request.execute();
				if (!request.hasNetworkError()) {
					JSONObject ret = new JSONObject(request.getBody());
					// RetCode must be numeric, because getInt throws JSONException on other text
					// and that path ends in false.
					if (ret.has("RetCode") && ret.getInt("RetCode") == 1) {
						if (ret.has("code")) {
							eventCode = ret.getString("code");
						}
						if (ret.has("name")) {
							prizeName = ret.getString("name");
						}
						if (ret.has("img_bg")) {
							imgBg = ret.getString("img_bg");
						}
						if (ret.has("img_guide")) {
							imgGuide = ret.getString("img_guide");
						}
						if (ret.has("pos_x")) {
							posX = ret.getInt("pos_x");
						}
						if (ret.has("pos_y")) {
							posY = ret.getInt("pos_y");
						}
						if (ret.has("pos2_x")) {
							pos2X = ret.getInt("pos2_x");
						}
						if (ret.has("pos2_y")) {
							pos2Y = ret.getInt("pos2_y");
						}
						if (ret.has("img_assign")) {
							imgAssign = ret.getString("img_assign");
						}
						if (ret.has("img_qrc")) {
							imgQrc = ret.getString("img_qrc");
						}
						if (ret.has("qrc")) {
							// The literal "-" sets qrcDisabled and nulls qrcValue; any other text
							// clears the flag and is stored.
							if ("-".equalsIgnoreCase(ret.getString("qrc"))) {
								qrcDisabled = true;
								qrcValue = null;
							} else {
								qrcDisabled = false;
								qrcValue = ret.getString("qrc");
							}
						}
						if (ret.has("page_lbs")) {
							pageLbs = ret.getString("page_lbs");
						}
						return true;
					} else {
						// The message is saved only when the reply has Msg, and it may be empty.
						if (ret.has("Msg")) {
							shakeMessage = ret.getString("Msg");
						}
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		// This is reached after an empty salt, a network error or a JSON/URI exception.
		// Only a RetCode of 1 returns true.
		return false;
	}

	public final boolean shakeDone() {
		// Valid only after shake() has fetched a non-empty token; otherwise false comes back
		// without a request.
		if (!TextUtils.isEmpty(serverResponse)) {
			// The suffix "shakeDone" gives a different checksum from shake's for the same device
			// and token.
			String chk = FileUtils.md5Hex((DeviceUtils.getDeviceUuid() + serverResponse + "shakeDone").getBytes()).substring(0, 6);
			try {
				HttpRequest request = new HttpRequest(new URI(url));
				request.addParam("Fun", "event");
				request.addParam("op", "shakeDone");
				request.addParam("devCode", DeviceUtils.getDeviceUuid());
				request.addParam("eventCode", eventCode);
				request.addParam("chk", chk);
				request.addParam("member", MemberSession.getInstance().getSeq());
				request.execute();
				if (!request.hasNetworkError()) {
					JSONObject ret = new JSONObject(request.getBody());
					if (ret.has("RetCode") && ret.getInt("RetCode") == 1) {
						return true;
					} else {
						if (ret.has("Msg")) {
							// Written only for a RetCode other than 1 with Msg present; read it
							// through getDoneMessage after a false result.
							doneMessage = ret.getString("Msg");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final String getImgBg() {
		return imgBg;
	}

	public final String getImgGuide() {
		return imgGuide;
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final String getImgAssign() {
		return imgAssign;
	}

	public final String getQrcValue() {
		return qrcValue;
	}

	public final String getShakeMessage() {
		return shakeMessage;
	}

	public final String getDoneMessage() {
		return doneMessage;
	}

	public final int getPos2X() {
		return pos2X;
	}

	public final int getPos2Y() {
		return pos2Y;
	}

	public final String getPageLbs() {
		return pageLbs;
	}

	/**
	 * Reflects only the latest qrc value a successful shake() reply carried; false until "-"
	 * arrives.
	 */
	public final boolean isQrcDisabled() {
		return qrcDisabled;
	}

}
