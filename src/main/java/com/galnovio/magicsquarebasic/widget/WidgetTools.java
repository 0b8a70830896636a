/*
 * Shows a small tool strip with music, logout and back buttons; it starts hidden and is toggled by
 * switchShow. onLoad wires each button to a listener object that is given this widget. The static
 * helpers let those objects post toasts and confirm dialogs to the UI thread and run the logout
 * sequence.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.android.FBCompleteListener;
import com.facebook.android.FBFunction;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.msApp;

import java.util.List;
import java.util.Map;

public class WidgetTools extends WidgetBase implements FBCompleteListener {
    private RelativeLayout logoutLayout;
    private HvImageView logoutButton;
    private HvImageView backButton;
    HvImageView musicButton;
    /**
     * Filled in onLoad from the app's private "data" preferences.
     */
    private SharedPreferences preferences;

    static void showMessage(WidgetTools tools, String message) {
        tools.activity.runOnUiThread(new ToolsToastTask(tools, message));
    }

    /**
     * Logout runs in this order: toast, end the member session, then log out of Facebook when
     * logged in there. Without member authorization (authYn not "1"), the first WidgetCatalog
     * block on the current page reopens its page with null arguments and the method returns; it
     * also returns when there is no such block. With authorization, the current view opens
     * main/index.
     */
    static void performLogout(WidgetTools tools) {
        String message = hvApp.getInstance().getStringRes("logout_success");
        tools.activity.runOnUiThread(new ToolsToastTask(tools, message));
        MemberSession.getInstance().logout();
        FBFunction function = new FBFunction(tools.activity, tools);
        if (function.isLogin()) {
            function.logout(ConfigManager.getInstance().getConfig("FaceBookId", "share"));
        }
        if (!ConfigManager.getInstance().getConfig("Member", "authYn").equals("1")) {
            // without member authorization, reset the page that holds a catalog widget
            List widgets = hvApp.getInstance().getCurrentActivityView().getPage().getBlocks();
            for (int i = 0; i < widgets.size(); i++) {
                WidgetBase widget = (WidgetBase) widgets.get(i);
                if (widget instanceof WidgetCatalog) {
                    widget.getControl().openActionPage((String) null, (String) null, (String) null);
                    return;
                }
            }
            return;
        }
        hvApp.getInstance().getCurrentActivityView().openActionPage("main", "index", "");
    }

    static void showConfirmDialog(WidgetTools tools, String message) {
        tools.activity.runOnUiThread(new ConfirmDialogTask(tools, message));
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onLoad() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_tools"), null);
        // The strip is MATCH_PARENT wide and 34 pixels high, since LayoutParams sizes are in
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                34);

        getContainer().addView(contentView, params);
        // Hidden at load; only switchShow makes it visible.
        getContainer().setVisibility(View.GONE);
        musicButton = (HvImageView) contentView.findViewById(hvApp.getInstance().getIdRes("wt_btn_music"));
        logoutButton = (HvImageView) contentView.findViewById(hvApp.getInstance().getIdRes("wt_btn_logout"));
        backButton = (HvImageView) contentView.findViewById(hvApp.getInstance().getIdRes("wt_btn_back"));
        logoutLayout = (RelativeLayout) contentView.findViewById(hvApp.getInstance().getIdRes("rl_tool_logout"));

        preferences = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);

        musicButton.setOnClickListener(new MusicToggleClickListener(this));
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        backButton.setOnClickListener(new ToolsBackClickListener(this));
    }

    @Override
    public void complete(Message msg) {
    }

    /**
     * A visible strip is hidden outright. A hidden strip is shown only if at least one item
     * qualifies: the music button needs the debug override, and the logout row needs a verified
     * member session. For example, with no override and no verified member, show stays false and
     * the strip stays hidden.
     */
    public void switchShow(Map<String, Object> params, WidgetBase container) {
        if (getContainer().getVisibility() == View.VISIBLE) {
            getContainer().setVisibility(View.GONE);
        } else {
            boolean show = false;
            if (hvApp.getInstance().isDebugOverride()) {
                show = true;
                musicButton.setVisibility(View.VISIBLE);

                // The icon follows isMuted: music_silent when it is true, music_sound when
                // it is false.
                if (hvApp.getInstance().isMuted()) {
                    musicButton.setBackgroundResource(hvApp.getInstance().getDrawableRes("music_silent"));
                } else {
                    musicButton.setBackgroundResource(hvApp.getInstance().getDrawableRes("music_sound"));
                }
            } else {
                musicButton.setVisibility(View.GONE);
            }

            if (MemberSession.getInstance().isVerified()) {
                show = true;
                logoutLayout.setVisibility(View.VISIBLE);
            } else {
                logoutLayout.setVisibility(View.GONE);
            }

            if (show) {
                getContainer().setVisibility(View.VISIBLE);
            } else {
                getContainer().setVisibility(View.GONE);
            }
        }
    }
}
