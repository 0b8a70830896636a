/*
 * Polls a push message server through a MessageWorker set to a 60-minute interval, then saves or
 * announces the messages it returns. Push events arriving through onValueChanged are queued on the
 * same worker, which names getMsg as its callback. getMsg signs the request, sends the last saved
 * tick, and passes the reply to handleResponse. The tick kept in the data preferences file is the
 * state that links one poll to the next.
 */
package com.galnovio.magicsquarebasic;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.MessageWorker;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.vm.TokenSaltFetcher;
import com.galnovio.hvFrame.vm.ValueListener;
import com.galnovio.hvFrame.vm.store.ApnStore;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushHandler_Main implements ValueListener {
    private MessageWorker poller;
    /**
     * Loaded lazily in getMsg, and handleResponse relies on getMsg having set it first.
     */
    private SharedPreferences prefs;
    private void handleResponse(final String resp){
        try{
            JSONObject result = new JSONObject(resp);
            // Only a reply with RetCode 1 is processed; any other reply changes nothing.
            if(result.has("RetCode")&& result.getInt("RetCode")==1){
                if(result.has("tick")){
                    String tick=result.getString("tick");

                    // The tick is stored before the messages are handled, so the next poll sends
                    // it even if an item below fails.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("apn_main_tick", tick);
                    editor.commit();
                }
                if(result.has("Content")){
                    JSONArray ja=result.getJSONArray("Content");

                    for(int i=0;i<ja.length();i++){
                        JSONObject apnItem = ja.getJSONObject(i);

                        // Only items in the common category are saved to ApnStore, but item 0 is
                        // pushed as a notification whatever its category; for example, categories
                        // common, other, common save items 0 and 2 and notify item 0.
                        if("common".equals(apnItem.getString("category"))){
                            ApnStore as=new ApnStore();
                            as.save(apnItem);
                        }
                        if(i==0){
                            msApp.pushNotification(apnItem);
                        }
                    }
                }
            }
        }catch(Exception e){
            // A bad item throws out of the loop, so later items are skipped while the tick and
            // earlier saves remain.
            e.printStackTrace();
        }
    }

    public PushHandler_Main(){
        this.poller=MessageWorker.getByKey("PushHandler_Main");
        this.poller.setCallback(this,"getMsg");
        this.poller.requireNetwork();
        this.poller.setParams(new HashMap<String, Object>());
        this.poller.requireSdcard();
        this.poller.setIntervalMinutes(60);
        this.poller.startWorker();
    }

    @Override
    public final void onValueChanged(String sKey, int iResult) {

        // Each event becomes a map of type (the listener key) and seq (the integer value), queued
        // on the poller.
        Map<String, Object> info=new HashMap<String, Object>();
        info.put("type",sKey);
        info.put("seq", iResult);
        this.poller.enqueue(info);

    }
    /**
     * Each call requests the message list using the device UUID, a checksum and the saved tick.
     */
    public void getMsg(Map<String, Object> info){
        String apnUrl=ConfigManager.getInstance().getConfig("Apn", "apnUrl");
        TokenSaltFetcher tsf=new TokenSaltFetcher(apnUrl);
        String tokenSalt=tsf.fetchSalt("");

        String chkString=DeviceUtils.getDeviceUuid()+tokenSalt;

        // chk is the first 6 hex characters of the MD5 over the device UUID, the fetched salt and
        // the literal msglist, so it changes whenever the salt does.
        String chk1= FileUtils.md5Hex((chkString+"msglist").getBytes()).substring(0,6);

        try {
            HttpRequest hr=new HttpRequest(new URI(apnUrl));
            hr.addParam("op", "msglist");
            hr.addParam("devCode", DeviceUtils.getDeviceUuid());
            if (null == prefs) {
                prefs = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
            }
            // "0" is sent until a reply has stored a tick.
            hr.addParam("tick", prefs.getString("apn_main_tick", "0"));
            hr.addParam("chk", chk1);
            hr.execute();
            // A network error leaves the stored tick unchanged, so the next poll repeats the same
            // request.
            if(!hr.hasNetworkError()){
                String result=hr.getBody();
                this.handleResponse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
