/*
 * Exposes native features to the page's JavaScript through a WebView bridge: device info,
 * connectivity, dialogs, navigation, RSS feeds, raw SQL on named databases, key-value stores, sync
 * ticks, login data and location. Most methods build a JSONObject holding a stat flag (RSS uses
 * RetCode instead) and a callback_id that echoes the caller's tag, then invokeCallback runs the
 * named JavaScript function with it. Bridge calls arrive off the UI thread, so any work that
 * touches views is wrapped in a Runnable posted with runOnUiThread. Location requests keep their
 * callback and tag in instance fields, so only the latest request's callback is remembered.
 */
package com.galnovio.magicsquarebasic;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.android.gcm.GCMRegistrar;
import com.galnovio.hvFrame.dbsync.DbInit;
import com.galnovio.hvFrame.dbsync.LocalStore;
import com.galnovio.hvFrame.dbsync.TickStore;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.PageContext;
import com.galnovio.hvFrame.vm.RssItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsPublic extends PageContext{


    /**
     * Builds a javascript: URL that calls the named function with the JSON text as its argument,
     * e.g. onNet with {"stat":1} becomes javascript:onNet({"stat":1}); loading it is posted to the
     * UI thread because the WebView must be used there.
     */
    final void invokeCallback(final String callbackName, final JSONObject jsonResult){
        String url="javascript:"+callbackName + "(" + jsonResult + ")";
        activity.runOnUiThread(new LoadUrlTask(this, url));
    }

    @JavascriptInterface
    public void captureViewToAlbum(final String filePrefix){
        // Capturing the view needs the UI thread, so the prefix is handed to CaptureRunnable
        // posted there.
        activity.runOnUiThread(new CaptureRunnable(this, filePrefix));
    }


    @JavascriptInterface
    public void chkConnection(final String p_callback, final String p_tag){
        JSONObject jo = new JSONObject();

        try{
            if(DeviceUtils.isNetworkConnected()){
                jo.put("stat", 1);
            }else{
                jo.put("stat", 0);
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }


    @JavascriptInterface
    public void getDateTime(){

        Calendar  c = Calendar.getInstance();
        // This method takes no callback name; the picked date comes back later through
        // DateSetListener calling setDateTime.
        new DatePickerDialog(activity,
                new DateSetListener(this),
                c.get(Calendar.YEAR),  //初始化为当前时间
                c.get(Calendar.MONTH),
                c.get(Calendar.DATE)).show();
    }

    @JavascriptInterface
    public void getDeviceID(final String p_callback, final String p_tag){
        Logger.info(getClass(), "p_callback:" + p_callback);
        JSONObject jo = new JSONObject();
        String id=DeviceUtils.getDeviceUuid();
        try{
            // A null or empty device id reports stat 0 with no id key.
            if(!TextUtils.isEmpty(id)){
                jo.put("id", id);
                jo.put("stat", 1);
            } else {
                jo.put("stat", 0);
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void getDeviceToken(final String p_callback, final String p_tag){
        Logger.info(getClass(), "p_callback:" + p_callback);
        JSONObject jo = new JSONObject();
        // GCMRegistrar returns an empty string until registration succeeds, which reports stat 0
        // with no token key.
        String token= GCMRegistrar.getRegistrationId(activity);
        try{
            if(!TextUtils.isEmpty(token)){
                jo.put("token", token);
                jo.put("stat", 1);
            } else {
                jo.put("stat", 0);
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void execAction(final String p_action){
        // ActionTask builds and runs the PageAction on the UI thread.
        activity.runOnUiThread(new ActionTask(this, p_action));
    }



    @JavascriptInterface
    public void getScreenDimension(final String p_callback, final String p_tag){
        JSONObject jo = new JSONObject();

        try{
            // stat is 1 in every reply here; height and width come straight from DeviceUtils.
            jo.put("stat", 1);
            jo.put("screenh", DeviceUtils.getScreenHeight());
            jo.put("screenw", DeviceUtils.getScreenWidth());
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }





    @JavascriptInterface
    public void goBack(){
        // With no activity attached, the call does nothing.
        if(null!=activity){
            activity.runOnUiThread(new BackTask(this));
        }
    }

    @JavascriptInterface
    public void getMemberSeq(final String p_callback, final String p_tag){
        JSONObject jo = new JSONObject();
        try{
            // Only a verified member session exposes its seq; otherwise stat is 0 and no seq is
            // sent.
            if(MemberSession.getInstance().isVerified()){
                jo.put("stat", 1);
                jo.put("seq", MemberSession.getInstance().getSeq());
            }else{
                jo.put("stat", 0);
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }




    @JavascriptInterface
    public void Rss(final String url, final String p_callback, final String p_tag){
        JSONObject jo = new JSONObject();

        List<RssItem> listRss = new ArrayList<RssItem>();
        try{
            try{
                byte[] b=url.getBytes();
                // The cache file name is the MD5 hex of the URL's bytes plus .xml, so each URL
                // maps to one file under the app's rss/ folder.
                String md5Url=FileUtils.md5Hex(b)  +".xml";
                String cacheFolder=hvApp.getInstance().getAppDir("rss/");
                File cacheFile=new File(cacheFolder+md5Url);
                // 1000*60*30 is 1,800,000 ms; for example, a file written 10 minutes ago is parsed
                // directly, while one 40 minutes old is fetched again when online.
                if(cacheFile.exists() && ( new Date().getTime() - cacheFile.lastModified() <(1000*60*30) ) ){ //30 分钟内的有效缓存
                    listRss = RssItem.parseFeed(cacheFile);

                }else{
                    if(DeviceUtils.isNetworkConnected()){
                        try {
                            HttpRequest hr=new HttpRequest(new URI(url));
                            hr.doGet();
                            // On a network error listRss stays empty, so the result is RetCode 0
                            // even if an older cache file exists.
                            if(hr.hasNetworkError()){

                            }else{
                                byte[] result=hr.getResponseBytes();
                                Logger.info(getClass(), new String(result));
                                // The response bytes overwrite the cache file and are then parsed
                                // back from it, which also resets its modification time for the
                                // 30-minute check.
                                FileOutputStream fo=new FileOutputStream(cacheFolder+md5Url);
                                fo.write(result);
                                fo.flush();
                                listRss = RssItem.parseFeed(cacheFile);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }else{
                        // When offline, a stale cache file is still used rather than returning
                        // nothing.
                        if(cacheFile.exists()){
                            listRss = RssItem.parseFeed(cacheFile);
                        }

                    }

                }

                int count=listRss.size();
                // Each item carries title, link, description, image and pubdate, put into an array
                // under item in the order the feed parser returned them.
                if(count!=0){
                    JSONArray ja= new JSONArray();
                    for(int i=0;i<count;i++){
                        RssItem r=listRss.get(i);
                        JSONObject item=new JSONObject();
                        item.put("title", r.getTitle());
                        item.put("link", r.getLink());
                        item.put("description", r.getDescription());
                        item.put("image", r.getImage());
                        item.put("pubdate", r.getPubDate());

                        ja.put(item);

                    }
                    jo.put("item", ja);
                    jo.put("RetCode", 1);
                }else{
                    jo.put("RetCode", 0);
                }


            } catch(Exception e){
                e.printStackTrace();
                // The array is only put into jo after the loop ends, so a failure anywhere reports
                // RetCode 0 with no partial items.
                jo.put("RetCode", 0);
            }

            jo.put("callback_id", p_tag);
            Logger.debug(getClass(), "result:" + jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void del(final String tag, final String condition, final String p_callback, final String p_tag){
        JSONObject jo = new JSONObject();
        try{
            try{
                SQLiteDatabase db=hvApp.getInstance().getDefaultDb().getDatabase(tag);
                db.execSQL(condition);
                jo.put("stat", 1);
            } catch(Exception e){
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }
    @JavascriptInterface
    public void update(final String tag, final String condition, final String p_callback, final String p_tag){
        JSONObject jo = new JSONObject();
        try{
            try{
                SQLiteDatabase db=hvApp.getInstance().getDefaultDb().getDatabase(tag);
                db.execSQL(condition);
                jo.put("stat", 1);
            } catch(Exception e){
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void setItem(final String tag,final String key,final String value,final String p_callback,final String p_tag) {
        JSONObject jo = new JSONObject();
        try {
            try {
                LocalStore ls=new LocalStore(tag);
                ls.put(key, value);
                jo.put("stat", 1);
            } catch (Exception e) {
                e.printStackTrace();
                jo.put("stat", 0);
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        Logger.info(getClass(), "p_callback:"+p_callback);
        invokeCallback(p_callback,jo);
    }
    @JavascriptInterface
    public void getItem(final String tag,final String key,final String p_callback,final String p_tag) {
        JSONObject jo = new JSONObject();
        try {
            try {
                LocalStore ls=new LocalStore(tag);

                String result=ls.get(key);

                // If the store returns null, JSONObject.put drops the key, so result is missing
                // from the reply rather than null.
                jo.put("result", result);
                jo.put("stat", 1);
            } catch (Exception e) {
                e.printStackTrace();
                jo.put("stat", 0);
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void getCache(final String tag,final String dbKey,final String p_callback,final String p_tag) {
        JSONObject jo = new JSONObject();
        try {
            try {
                // A DbInit for the default database's entity, with its name set to tag, backs the
                // DbCache read for dbKey.
                DbInit di=new DbInit(hvApp.getInstance().getDefaultDb().getEntityId());
                di.setDbName(tag);
                com.galnovio.hvFrame.dbsync.DbCache dba=new com.galnovio.hvFrame.dbsync.DbCache(di);
                jo.put("result", dba.getCache(dbKey));
                jo.put("stat", 1);
            } catch (Exception e) {
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }
    @JavascriptInterface
    public void query(final String tag, final String condition, final String p_callback, final String p_tag) {
        JSONObject jo = new JSONObject();
        try{
            try{
                SQLiteDatabase db=hvApp.getInstance().getDefaultDb().getDatabase(tag);
                // No bind arguments are passed, so the query text must be complete.
                Cursor c=db.rawQuery(condition, null);
                if(c!=null){
                    if(c.moveToFirst()){
                        JSONObject jrows=new JSONObject();
                        JSONObject ditem=new JSONObject();
                        int rowindex=0;
                        do {//列表
                            JSONObject item=new JSONObject();
                            for(int i=0;i<c.getColumnCount();i++){ //一行记录
                                // Every column is read as text; a NULL column gives null, which
                                // JSONObject.put drops from the row object.
                                String cv=c.getString(i);
                                item.put(c.getColumnName(i),cv);
                            }
                            ditem.put(String.valueOf(rowindex),item);
                            rowindex++;
                        } while(c.moveToNext());

                        jrows.put("length", c.getCount());
                        jrows.put("item", ditem);
                        jo.put("rows", jrows);

                        jo.put("stat", 1);
                    }else{
                        // An empty result reports stat 0, the same as an error, so stat alone
                        // cannot tell them apart.
                        jo.put("stat", 0);
                    }
                    c.close();

                }else{
                    jo.put("stat", 0);
                }
            } catch(Exception e){
                e.printStackTrace();
                jo.put("stat", 0);
            }

            jo.put("callback_id", p_tag);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void add(final String tag, final String condition, final String p_callback, final String p_tag) {
        JSONObject jo = new JSONObject();
        try{
            try{
                SQLiteDatabase db=hvApp.getInstance().getDefaultDb().getDatabase(tag);
                db.execSQL(condition);
                jo.put("stat", 1);
            } catch(Exception e){
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void getLocationAddr(final String p_callback, final String p_tag) {
        // The callback and tag are stored on the instance, so a newer call replaces those of an
        // earlier request still waiting.
        this.locationCallback=p_callback;
        this.locationTag=p_tag;
        Logger.debug(getClass(), "requestLocationUpdates");
        // Starting location updates is handed to GpsStartRunnable on the UI thread.
        activity.runOnUiThread(new GpsStartRunnable(this));
    }

    String locationCallback;
    String locationTag;
    LocationManager lm;
    LocationListener gpsListener=null;
    LocationListener networkListener=null;
    @JavascriptInterface
    public void removeLocationUpdates(){
        Logger.debug(getClass(), "removeLocationUpdates");
        // Without a LocationManager nothing is removed, and the listener fields keep their values.
        if(lm!=null){
            // Each listener is removed only if it is non-null, and both are cleared afterwards, so
            // a second call removes nothing.
            if(networkListener!=null){
                lm.removeUpdates(networkListener);
            }
            if(gpsListener!=null){
                lm.removeUpdates(gpsListener);
            }
            gpsListener=null;
            networkListener=null;
        }
    }

    @JavascriptInterface
    public void sendShareToTitle(final String title, final String shareUrl, final String shareTxt,
                                 final String shareImg, final String action){
        // TitlePositionRunnable receives shareTxt before shareUrl, the reverse of this method's
        // parameter order.
        activity.runOnUiThread(new TitlePositionRunnable(this, title, shareTxt, shareUrl, shareImg, action));
    }
    @JavascriptInterface
    public void sendActionToTitle(final String title, final String nextAction){
        // Title changes touch views, so TitleRunnable runs on the UI thread.
        activity.runOnUiThread(new TitleRunnable(this, title, nextAction));
    }

    @JavascriptInterface
    public void getTick(final String tag, final String key, final String p_callback, final String p_tag) {
        JSONObject jo = new JSONObject();
        try {
            try {
                SQLiteDatabase db = hvApp.getInstance().getDefaultDb().getDatabase(tag);

                // TickStore reads the stored tick for key from the tag's database, and the tick is
                // sent as a long.
                TickStore bt = new TickStore(db);
                long tick = bt.getTick(key);
                jo.put("tick", tick);
                jo.put("stat", 1);
            } catch (Exception e) {
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void doSync(final String p_callback, final String p_tag) {
        JSONObject jo = new JSONObject();
        try {
            try {
                // run() is called directly, so the sync work happens on this bridge thread and
                // fills jo before callback_id is added.
                new SyncTask(this, jo).run();

            } catch (Exception e) {
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

    @JavascriptInterface
    public void getLoginInfo(final String p_callback, final String p_tag) {
        JSONObject jo = new JSONObject();

        try {
            try {
                // Reads the private data preferences file; stat is 1 only when logininfo is
                // non-empty.
                SharedPreferences settings = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
                if (!TextUtils.isEmpty(settings.getString("logininfo", ""))) {
                    jo.put("stat", 1);
                    jo.put("logininfo", settings.getString("logininfo", ""));
                    // meminfo must parse as a JSON object; if it is empty or malformed, the catch
                    // sets stat back to 0, though logininfo has already been put into the reply.
                    jo.put("meminfo", new JSONObject(settings.getString("meminfo", "")));
                } else {
                    jo.put("stat", 0);
                }
            } catch (JSONException e) {
                jo.put("stat", 0);
                e.printStackTrace();
            }
            jo.put("callback_id", p_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(getClass(), "result:" + jo.toString());
        invokeCallback(p_callback, jo);
    }

}
