/*
 * Opens the member plugin's "member" page as a fade-in block on the current activity view, without
 * padding and sized to half the screen width and 60% of its height; MemberSession posts it to the
 * UI thread.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.HashMap;
import java.util.Map;

final class MemberPageOpener implements Runnable {
    final MemberSession session;

    MemberPageOpener(MemberSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        Map block = new HashMap();
        block.put("pagePlugin", ConfigManager.getInstance().getConfig("Member", "plugin"));
        block.put("pageName", "member");
        block.put("Padding", "");
        // On a 1080x1920 screen this gives width 540 and height 1152; the numbers are JSON
        // strings, which org.json's getInt accepts.
        block.put("Block", "{\"width\":\"" + (int) (DeviceUtils.getScreenWidth() * 0.5) + "\",\"height\":\"" + (int) (DeviceUtils.getScreenHeight() * 0.6) + "\",\"effect\":\"fadein\",\"delay\":\"0\",\"full_screen\":0}");

        hvApp.getInstance().getCurrentActivityView().showBlock("Block", null, block, new ViewTransition(ViewTransition.fadeInAnimation()));
    }
}
