/*
 * Runs one scratch-card event in two steps against one server URL. scratch() fetches a token from
 * that URL, keeps it in serverResponse and sends op scratch with a six-character checksum of
 * device UUID + token + "scratch". On a RetCode of 1, it copies the card images, positions, qrc
 * and page fields from the reply. scratchDone() reuses the stored token and the possibly replaced
 * eventCode to report completion. It returns false without any request unless an earlier scratch()
 * got a non-empty token. Reply fields are written only when present, so earlier values persist and
 * positions start at 0.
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
 * scratch activity
 */
public final class ScratchEvent {

	private String url;
	/**
	 * Holds the token from the last scratch() call, not a reply body; scratchDone signs its
	 * request with it.
	 */
	private String serverResponse;
	private String scratchMessage;

	/**
	 * Starts as the constructor value and is replaced by the reply's "code", which scratchDone
	 * then sends.
	 */
	private String eventCode;
	private String prizeName;
	private String pageLbs;
	private String doneMessage;

	private String imgBg;
	private String imgScratch;
	private String imgAssign;
	private String imgQrc;

	/**
	 * These four stay 0 until a successful reply carries pos_x, pos_y, pos2_x or pos2_y.
	 */
	private int posX;
	private int posY;
	private int pos2X;
	private int pos2Y;

	private String qrcValue;
	/**
	 * This is set when the server sends "-" for qrc, which also clears qrcValue. A later real qrc
	 * value resets it.
	 */
	private boolean qrcDisabled = false;

	public ScratchEvent(String url, String eventCode) {
		this.url = url;
		this.eventCode = eventCode;
	}

	public final boolean scratch() {
		// If the salt is empty no request is made, and the method then returns false.
		serverResponse = new TokenSaltFetcher(url).fetchSalt("");
		if (!TextUtils.isEmpty(serverResponse)) {
			// Example: UUID "U1" and token "T9" digest "U1T9scratch", and the first six characters
			// become chk.
			String chk = FileUtils.md5Hex((DeviceUtils.getDeviceUuid() + serverResponse + "scratch").getBytes()).substring(0, 6);
			try {
				HttpRequest request = new HttpRequest(new URI(url));
				request.addParam("Fun", "event");
				request.addParam("op", "scratch");
				request.addParam("devCode", DeviceUtils.getDeviceUuid());
				request.addParam("eventCode", eventCode);
				request.addParam("chk", chk);
				// Identifies the member through the MemberSession sequence value sent with both
				// requests.
				request.addParam("member", MemberSession.getInstance().getSeq());
				request.execute();
				if (!request.hasNetworkError()) {
					JSONObject ret = new JSONObject(request.getBody());
					// RetCode is read as an int here. A non-numeric value throws JSONException,
					// which is caught below, and the method then returns false.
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
						if (ret.has("img_scratch")) {
							imgScratch = ret.getString("img_scratch");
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
							// Only "-" turns qrc off; any other text, including an empty string,
							// becomes qrcValue.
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
						// Msg is stored even when empty, and scratchMessage keeps its old text
						// when Msg is absent.
						if (ret.has("Msg")) {
							scratchMessage = ret.getString("Msg");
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

	public final boolean scratchDone() {
		// Depends on serverResponse from an earlier scratch(); calling this first returns false
		// without a request.
		if (!TextUtils.isEmpty(serverResponse)) {
			// The "scratchDone" suffix makes this chk differ from scratch's even though the token
			// is the same.
			String chk = FileUtils.md5Hex((DeviceUtils.getDeviceUuid() + serverResponse + "scratchDone").getBytes()).substring(0, 6);
			try {
				HttpRequest request = new HttpRequest(new URI(url));
				request.addParam("Fun", "event");
				request.addParam("op", "scratchDone");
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
							// Saved only on a RetCode other than 1 with a Msg present; network and
							// parse failures leave it unchanged.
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

	public final String getImgScratch() {
		return imgScratch;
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

	public final String getScratchMessage() {
		return scratchMessage;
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

}
