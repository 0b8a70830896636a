/*
 * Holds the metadata for a scanned short link in the string and int maps it inherits. The keys are
 * the JSON field names the server returns, and the object can be passed as a Parcelable. It is
 * created with a URL; `loadFromServer` then fetches that URL plus "/json" through
 * `BitmapUtil.fetchJson` and copies each field present, possibly replacing the URL. The getters
 * read the maps and give null for any key never set.
 */
package com.galnovio.magicsquarebasic.qrcode;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galnovio.hvFrame.baseClass.ParcelableObject;
import com.galnovio.hvFrame.logging.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class URLManager extends ParcelableObject {
	/**
	 * These key names are the same strings as the JSON fields read in `loadFromServer`.
	 */
	private String urlKey = "url";
	private String titleKey = "title";
	private String ntTypeKey = "nt_type";
	private String bgColorKey = "bgcolor";
	private String imgBgKey = "img_bg";
	private String imgKey = "img";
	private String txtColorKey = "txtcolor";
	private String txtBgColorKey = "txtbgcolor";
	
	/**
	 * Used by CREATOR; the maps must exist before `readFromParcel` fills them.
	 */
	private URLManager(Parcel source) {
		Logger.debug(this.getClass(), "constructor parcel");
		initMaps();
		readFromParcel(source);
	}

	public URLManager(String url) {
		Logger.debug(this.getClass(), "constructor url");
		initMaps();
		stringValues.put(urlKey, url);
	}
	
	private void initMaps() {
		// 初始化value的Map对象
		this.stringValues = new HashMap<String, String>();
		this.intValues = new HashMap<String, Integer>();
		this.floatValues = new HashMap<String, Float>();
	}

	@Override
	protected final void defineKeys() {
		this.floatKeys = new String[]{};
		this.intKeys = new String[]{ntTypeKey};
		this.initKeys = new String[]{urlKey, titleKey, bgColorKey, imgBgKey, imgKey, txtColorKey, txtBgColorKey};
	}

	public final String getUrl() {
		return stringValues.get(urlKey);
	}

	public final String getTitle() {
		return stringValues.get(titleKey);
	}

	public final String getImgBg() {
		return stringValues.get(imgBgKey);
	}
	
	public final String getImg() {
		return stringValues.get(imgKey);
	}

	public final String getTxtColor() {
		return stringValues.get(txtColorKey);
	}

	public final String getTxtBgColor() {
		return stringValues.get(txtBgColorKey);
	}

	public final boolean loadFromServer() {
		boolean ret = false;
		JSONObject jsonResult = null;
		try {
			// The URL stored at construction, or an earlier server value, gets "/json" appended.
			String jsonurlString = stringValues.get(urlKey)+"/json";
			Logger.info(this.getClass(), "json url:"+jsonurlString);
			jsonResult = BitmapUtil.fetchJson(jsonurlString);
			Log.d("URLResult", "Result="+jsonResult);
			// A missing "stat" makes `getString` throw, which is caught below and returns false;
			// "false" in any letter case also returns false.
			if(jsonResult!=null && !jsonResult.getString("stat").equalsIgnoreCase("false")) {
				//设置参数
				if(jsonResult.has("title")) {
					stringValues.put(titleKey, jsonResult.getString("title"));
				}
				if(jsonResult.has("img_bg")) {
					stringValues.put(imgBgKey, jsonResult.getString("img_bg"));
				}
				if(jsonResult.has("txtcolor")) {
					stringValues.put(txtColorKey, jsonResult.getString("txtcolor"));
				}
				if(jsonResult.has("img")) {
					stringValues.put(imgKey, jsonResult.getString("img"));
				}
				if(jsonResult.has("nt_type")) {
					intValues.put(ntTypeKey, Integer.valueOf(jsonResult.getInt("nt_type")));
				}
				if(jsonResult.has("txtbgcolor")) {
					stringValues.put(txtBgColorKey, jsonResult.getString("txtbgcolor"));
				}
				if(jsonResult.has("bgcolor")) {
					stringValues.put(bgColorKey, jsonResult.getString("bgcolor"));
				}
				if(jsonResult.has("url")) {
					// The URL is replaced last, and `UrlFetchTask` reads it back into the
					// activity.
					stringValues.put(urlKey, jsonResult.getString("url"));
				}
				ret = true;
			}
		}
		catch (Exception e) {
			// Any exception leaves the result false, but fields copied before the failure stay in
			// the maps.
			Log.e("URLResult", e.getMessage());
		}
		return ret;
	}
	
	/**
	 * Rebuilds instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new URLManagerCreator();
	
	private static class URLManagerCreator implements Parcelable.Creator {

		@Override
		public Object createFromParcel(Parcel source) {
			return new URLManager(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new URLManager[size];
		}
		
	}
}
