/*
 * Registers each activity under the framework's numeric route ids. The map route is added only
 * when the class com.google.android.maps.MapActivity can be loaded.
 */
package com.galnovio.magicsquarebasic.activity;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.ActivityRegistry;

/**
 * 页面路由
 */
public final class ActivityRouter extends ActivityRegistry {

    /*
     * (non-Javadoc)
     * @see com.galnovio.hvFrame.logicCore.Router#registerRoutes()
     */
    @Override
    public final void registerRoutes() {
        addRoute(10001, MainActivity.class);
        addRoute(10003, VideoActivity.class);
        addRoute(10004, BaiduMapActivity.class);
        try{
            // If the library is absent, Class.forName throws and skips the addRoute below, so id
            // 10002 has no route on that device.
            Class.forName("com.google.android.maps.MapActivity");
            addRoute(10002, MainMapActivity.class);
        }catch(Exception e){
            Logger.error(getClass(), "this device has no map libs");
        }

    }

}
