/*
 * Registers a device for an event and then uploads a photo with a subject and text to the same
 * endpoint, in two signed requests. `upload` fetches a salt key and sends a request with a short
 * check value. On success it stores the event code, name and image names the server returns.
 * `uploadDone` reuses that stored key and event code, so it only works after `upload` has obtained
 * a key. Server messages are kept for `getErrorMsg` and `getDoneMsg`.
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
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {

	/**
	 * Set from the server's "Msg" only when `upload` gets a reply whose RetCode is not 1.
	 */
	private String errorMsg;
	private String doneMsg;
	/**
	 * Salt obtained by `upload`; `uploadDone` returns false while this is still empty.
	 */
	private String uploadKey;
	
	// 返回的event数据
	private String eventCode;
	private String name;
	private String bgImage;
	private String guideImage;
	
	
	/**
	 * The code given here is sent by `upload`, may be replaced by the server's "code", and
	 * whichever value is current is what `uploadDone` sends.
	 */
	public EventUploader(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getBgImage() {
		return bgImage;
	}

	public boolean upload(String eventUrl) {
		//获取校验码
		TokenSaltFetcher tfetcher = new TokenSaltFetcher(eventUrl);
		uploadKey = tfetcher.fetchSalt("");
		// With no key, this returns true without sending anything, and `uploadDone` will later
		// refuse to run.
		if(TextUtils.isEmpty(uploadKey)) {
			return true;
		}
		// The check is the first six hex characters of the MD5 of device UUID + key + operation
		// name; `uploadDone` uses "uploadDone" instead, so the two checks differ.
		String uploadParam = FileUtils.md5Hex(
				(DeviceUtils.getDeviceUuid() + uploadKey + "upload")
						.getBytes()).substring(0, 6);
		
		try {
			HttpRequest httphelper = new HttpRequest(new URI(
					eventUrl));
			httphelper.addParam("Fun", "event");
			httphelper.addParam("op", "upload");
			httphelper.addParam("devCode", DeviceUtils.getDeviceUuid());
			httphelper.addParam("eventCode", eventCode);
			httphelper.addParam("chk", uploadParam);
			httphelper.addParam("member", MemberSession.getInstance().getSeq());
			httphelper.execute();
			// On a network error the body is not parsed and the method falls through to return
			// true.
			if(!httphelper.hasNetworkError()) {
				JSONObject json = new JSONObject(httphelper.getBody());
				// RetCode 1 means success; each field is overwritten only if present, so missing
				// keys keep their earlier values.
				if(json.has("RetCode") && json.getInt("RetCode")==1) {
					//解析服务器返回的数据
					if(json.has("code")) {
						eventCode = json.getString("code");
					}
					if(json.has("name")) {
						name = json.getString("name");
					}
					if(json.has("img_bg")) {
						bgImage = json.getString("img_bg");
					}
					if(json.has("img_guide")) {
						guideImage = json.getString("img_guide");
					}
				}
				else {
					if(json.has("Msg")) {
						errorMsg = json.getString("Msg");
					}
					// The only false result: the server answered but not with RetCode 1.
					return false;
				}
			}
		} catch (JSONException e) {
			// JSON parse and URI errors are printed only, and the method still returns true.
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean uploadDone(String eventUrl, String imagePath, String subj, String content) {
		if(TextUtils.isEmpty(uploadKey)) {
			return false;
		}
		String uploadImageParam = FileUtils.md5Hex(
				(DeviceUtils.getDeviceUuid() + uploadKey + "uploadDone")
						.getBytes()).substring(0, 6);
		
		try {
			
			// Subject and content are URL-encoded as UTF-8 and joined with '&', so they extend an
			// existing query in eventUrl.
			String url = eventUrl+"&Subj="+URLEncoder.encode(subj, "UTF8")+"&Content="+URLEncoder.encode(content, "UTF8");
			HttpRequest httpHelper = new HttpRequest(new URI(url));

			httpHelper.addParam("Fun", "event");
			httpHelper.addParam("op", "uploadDone");
			httpHelper.addParam("devCode", DeviceUtils.getDeviceUuid());
			httpHelper.addParam("eventCode", eventCode);
			httpHelper.addParam("chk", uploadImageParam);
			httpHelper.addParam("member", MemberSession.getInstance().getSeq());
			// The image file is attached under the form field "Upload".
			httpHelper.addFile(imagePath, "Upload");
			httpHelper.execute();
			if(!httpHelper.hasNetworkError()) {
				JSONObject json = new JSONObject(httpHelper.getBody());
				if(json.has("Msg")) {
					// doneMsg is stored whether the call succeeds or not.
					doneMsg = json.getString("Msg");
				}
				if(json.has("RetCode") && json.getInt("RetCode")==1) {
					//OK
					return true;
				}
				else {
					return false;
				}
			}
			
		} catch (Exception e) {
			// Any failure, including encoding, URI or JSON errors, leads to false.
			e.printStackTrace();
		}
		return false;
	}

	public String getGuideImage() {
		return guideImage;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getDoneMsg() {
		return doneMsg;
	}
	
	
}
