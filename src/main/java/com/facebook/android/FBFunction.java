/*
 * Wraps a Facebook client for one Activity: login, logout, profile fetch, feed dialog and photo
 * upload each report success by passing a Message, whose what is one of the five codes below, to
 * the FBCompleteListener given at construction. Login stores the access token and expiry in the
 * private "data" SharedPreferences, isLogin reads that token back, and logout clears it.
 * requestUserData caches id, name, email and link there for the getUse* getters. The client field
 * is assigned only by login and logout, so one of them must run before requestUserData, postToFeed
 * or postToWallPhotos. Errors and cancellations are logged or ignored without a listener call.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFunction
{
	private Facebook m_facebook;
	/**
	 * Holds the token, expiry and cached profile under the keys written below; MODE_PRIVATE keeps
	 * the file readable only by this app.
	 */
	private SharedPreferences m_prefs;
	private Activity m_activity;
	private FBCompleteListener m_completeListener;
	private String TAG ="FBFunction"; 
	
	/**
	 * Each code is set as Message.what by exactly one operation when it succeeds: LOGIN by login,
	 * LOGOUT by logout, POSTTOFEED by postToFeed, POSTTOWALL by doPostPhoto and REQUESTUSERDATA by
	 * requestUserData.
	 */
	public static final int LOGIN =500;
	public static final int LOGOUT=501;
	public static final int POSTTOFEED =502;
	public static final int POSTTOWALL =503;
	public static final int REQUESTUSERDATA=504;
	
	public FBFunction(Activity p_act,FBCompleteListener p_complete )
	{
		m_activity = p_act;
		m_prefs = m_activity.getSharedPreferences("data",
						Context.MODE_PRIVATE);
		m_completeListener = p_complete;
		
	}
	public void login(String p_appId)
	{

		// A fresh client is built on every call and replaces any earlier one, so later requests go
		// through the client this login authorizes.
		m_facebook = new Facebook(p_appId);
		Log.i("FBLogin", m_facebook.getAppId());
		m_facebook.authorize(m_activity, 
				new String[] { "email","publish_stream" ,"read_stream","user_photos"}, 
				-1,new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values)
			{
				// Token and expiry are committed before the listener is told, so isLogin already
				// sees the new token when the listener runs.
				SharedPreferences.Editor editor = m_prefs.edit();
				editor.putString("access_token", m_facebook.getAccessToken());
				editor.putLong("access_expires",m_facebook.getAccessExpires());
				editor.commit();
				Log.i(TAG, "Login success");
				
				Set<String> keys = values.keySet();
				// The listener is only told when the dialog returned at least one value; an empty
				// bundle completes silently.
				if(keys.size() !=0)
				{
					Message msg = new Message();
					msg.what = LOGIN;
					m_completeListener.complete(msg);
				}
			}

			// Errors and cancellation are dropped here, so no Message is sent for them.
			@Override
			public void onFacebookError(FacebookError e) {
				
			}

			@Override
			public void onError(DialogError e) {
				
			}

			@Override
			public void onCancel() {
				
			}
		}
		);
	}
	/**
	 * Checks only that a non-empty token is stored; access_expires is not consulted.
	 */
	public boolean isLogin()
	{
		String access_token = m_prefs.getString("access_token", "");
		return !TextUtils.isEmpty(access_token);
	}
	
	public void logout(String p_appId)
	{
		// Logout builds its own client from the app id, so it works even when login was never
		// called on this instance.
		m_facebook = new Facebook(p_appId);
		Log.i("FBLogin", m_facebook.getAppId());
		SharedPreferences.Editor editor = m_prefs.edit();
		// Preferences are cleared before the remote logout finishes; putting null removes the key,
		// so isLogin returns false at once.
		editor.putString("access_token", null);
		editor.putLong("access_expires",0);
		// The fb_user_* profile keys are left untouched, so the getUse* getters still return the
		// last fetched values after logout.
		editor.putString("email","");
		editor.commit();
				
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(m_facebook);
    	asyncRunner.logout(m_activity, new BaseRequestListener()
    	{
		
			@Override
			public void onComplete(String response, Object state)
			{
				Log.i(TAG,"Logout success");
				Message msg = new Message();
				msg.what = LOGOUT;
				m_completeListener.complete(msg);
						
			}
    		
    	});
	}
	
	/**
	 * Returns null until requestUserData has stored a value; the three getters below follow the
	 * same rule.
	 */
	public String getUseId()
	{
		return m_prefs.getString("fb_user_id",null);
	}
	public String getUseName()
	{
		return m_prefs.getString("fb_user_name",null);
	}
	public String getUseEmail()
	{
		return m_prefs.getString("fb_user_email",null);
	}
	public String getUseLink()
	{
		return m_prefs.getString("fb_user_link",null);
	}
	/**
	 * Asks only for the id, name, email and link fields of the current user, through an async
	 * runner kept in Utility.mAsyncRunner.
	 */
	public void requestUserData() {
	    Bundle params = new Bundle();
	    params.putString("fields", "id,name,email,link");
	    Utility.mAsyncRunner = new AsyncFacebookRunner(m_facebook);  
	    Utility.mAsyncRunner.request("me", params, new BaseRequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				// All four getString calls run before commit, so a missing field throws, leaves
				// the earlier cached profile intact and sends no Message.
				try {
					JSONObject jsonObject = new JSONObject(response);
					SharedPreferences.Editor editor = m_prefs.edit();
					editor.putString("fb_user_id", jsonObject.getString("id"));
					editor.putString("fb_user_email", jsonObject.getString("email"));
					editor.putString("fb_user_name", jsonObject.getString("name"));
					editor.putString("fb_user_link", jsonObject.getString("link"));
					editor.commit();
					Message msg = new Message();
					msg.what = REQUESTUSERDATA;
					m_completeListener.complete(msg);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	public void postToFeed(Bundle p_params)
	{
		// Opens the "feed" dialog with the caller's parameters; like login, it notifies only for a
		// non-empty result bundle.
		m_facebook.dialog(m_activity, "feed", p_params, new Facebook.DialogListener()
		{

			@Override
			public void onComplete(Bundle values) {
				
				Set<String> keys = values.keySet();
				if(keys.size() !=0)
				{
					Log.i(TAG, "feed complete");
					Message msg = new Message();
					msg.what = POSTTOFEED;
					m_completeListener.complete(msg);
				}
				
			}

			@Override
			public void onFacebookError(FacebookError e) {
				
			}

			@Override
			public void onError(DialogError e) {
				
			}

			@Override
			public void onCancel() {
				
			}
			
		});
	}
	/**
	 * Uploads the bitmap with a caption into the user's album named "wall", matched ignoring case,
	 * and creates that album first if none exists. The album list and the creation use request
	 * calls that return their response directly on the calling thread.
	 */
	public void  postToWallPhotos(String p_message,	Bitmap p_bitmap)
	{
		String wallAlbumID=null;
		try
		{
		   String response = m_facebook.request("me/albums");
	       Log.i(TAG, "response:" + response);

	        JSONObject json = null;
	        try 
	        {
	        	json = Util.parseJson(response);
	        } catch (FacebookError e1) 
	        {
	            e1.printStackTrace();
	        }
	    	
	        final JSONArray data = json.getJSONArray("data");
	    	
	    	// The first matching album is used; any later album also named "wall" is ignored.
	    	for (int n = 0; n < data.length(); n++) {
	    	    final JSONObject album = data.getJSONObject(n);
	    	    if (album.getString("name").equalsIgnoreCase("wall")) {
	    	        wallAlbumID = album.getString("id");
	    	        Log.d("JSON", wallAlbumID);
	    	        break;
	    	    }
	    	 }
	    	
	    	Log.i(TAG, "id:" + wallAlbumID);
            if(wallAlbumID == null)
            {
				// no "wall" album yet, create one
				Bundle params = new Bundle();
				params.putString("message", "wall");
				params.putString("name", "wall");
				
				// Creates the album by POSTing name and message to me/albums; the new id is read
				// from the response's id field.
				String rString = m_facebook.request("me/albums", params, "POST");
				
				try 
				{
					JSONObject jObj  = Util.parseJson(rString);
					wallAlbumID = jObj.getString("id");
					Log.i(TAG, "result wallAlbumID:" + wallAlbumID);
				} 
				catch (FacebookError e) 
				{
					e.printStackTrace();
					// If creation fails, the upload is skipped and no Message is sent.
					return;
				} 
				
				doPostPhoto(wallAlbumID,p_message,p_bitmap);
            }
            else
            {
            	doPostPhoto(wallAlbumID,p_message,p_bitmap);
            }

		}
		catch (Exception e1)
		{
			// Any other failure, such as a JSON or network error, ends here without a listener
			// call.
			e1.printStackTrace();
		}
		
	}
	private void doPostPhoto(String p_albumID,String p_message,	Bitmap p_bitmap)
	{
		Log.i(TAG, "*****AlbumID*********:"+p_albumID);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality value 100 has no effect on the bytes produced.
		p_bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
	    
	    Bundle params = new Bundle();
	    params.putString("message", p_message);
	    
	
			try
			{
				params.putByteArray("picture", bos.toByteArray());
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			try {
				// An album id of 123 gives the path /123/photos; the image bytes travel in the
				// picture parameter.
				m_facebook.request("/" + p_albumID +"/photos",params,"POST");
				
				// The listener is called through runOnUiThread, so it runs on the UI thread
				// whatever thread called postToWallPhotos.
				m_activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						Message msg = new Message();
						msg.what = POSTTOWALL;
						m_completeListener.complete(msg);
						
						
					}
				});
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
}
