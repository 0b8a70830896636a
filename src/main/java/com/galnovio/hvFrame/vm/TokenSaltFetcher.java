/*
 * Obtains a per-device salt from a server at baseUrl and caches it in the "data"
 * SharedPreferences. fetchSalt returns the cached salt when no push token is given; otherwise it
 * requests a token with op=token, then registers the device with op=register, sending the token, a
 * check code derived from it and the push token, and stores the returned salt. Network errors, a
 * missing token or salt, and bad URI or JSON all yield an empty string.
 */
package com.galnovio.hvFrame.vm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenSaltFetcher {
    private String baseUrl;
    private SharedPreferences prefs;
    public TokenSaltFetcher(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final String fetchSalt(String apnToken) {
        String salt = "";
        try {
            this.prefs = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
            // The key is the first six hex characters of the MD5 of baseUrl plus a fixed suffix,
            // so each server URL has its own cached salt.
            String prefSaltKey = FileUtils.md5Hex((baseUrl + "device_secret_key").getBytes()).substring(0, 6);
            // A non-empty apnToken always forces a fresh registration, even when a salt is cached.
            if (TextUtils.isEmpty(apnToken) && !TextUtils.isEmpty(prefs.getString(prefSaltKey, ""))) {
                salt = prefs.getString(prefSaltKey, "");
            } else {
                URI uri = new URI(baseUrl);
                HttpRequest httpRequest = new HttpRequest(uri);
                JSONObject data = new JSONObject();
                httpRequest.addParam("op", "token");
                httpRequest.execute();
                // On a network error data stays an empty object, so the token check below yields
                // an empty salt.
                if (!httpRequest.hasNetworkError()) {
                    data = new JSONObject(httpRequest.getBody());
                }
                String token = "";
                if (data.has("token")) {
                    token = data.getString("token");
                }
                if (TextUtils.isEmpty(token)) {
                    salt = "";
                } else {
                    // Check code: first six hex characters of the MD5 of the device UUID, a fixed
                    // text and the token.
                    String chk = FileUtils.md5Hex((DeviceUtils.getDeviceUuid() + "EXAMPLE,INC." + token).getBytes()).substring(0, 6);
                    data = new JSONObject();
                    httpRequest.addParam("op", "register");
                    httpRequest.addParam("devCode", DeviceUtils.getDeviceUuid());
                    httpRequest.addParam("devType", hvApp.getInstance().getPlatform());
                    httpRequest.addParam("token", token);
                    httpRequest.addParam("chk", chk);
                    httpRequest.addParam("apnToken", apnToken);
                    httpRequest.execute();
                    if (!httpRequest.hasNetworkError()) {
                        data = new JSONObject(httpRequest.getBody());
                    }
                    if (!data.has("salt") || TextUtils.isEmpty(data.getString("salt"))) {
                        salt = "";
                    } else {
                        // Only a non-empty salt is cached; a failed registration leaves any
                        // earlier cached value in place.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(prefSaltKey, data.getString("salt"));
                        editor.commit();
                        salt = data.getString("salt");
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return salt;
    }
}
