/*
 * Holds the signed-in member's login type, login info, member info and verification data, mirrored
 * in the "data" SharedPreferences, and decides whether pages need the login screen. A lazily
 * created single instance loads the stored values and computes verified at construction; saveLogin
 * and the setters write back, and logout clears the stored keys and web cookies. checkAuth records
 * the requested page type, openLoginPage uses it with the mode and the Member config to pick a
 * login route, and resumeSession reopens the target saved by setPageTarget. setPage must be called
 * before openLoginPage, resumeSession or logout, since they use page.
 */
package com.galnovio.hvFrame.vm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logicCore.hvApp;

import org.json.JSONObject;

public final class MemberSession {
    /**
     * 100 at start; setGuestMode switches it to 101, which changes the route openLoginPage takes.
     */
    private int mode = 100;
    private static MemberSession instance;
    private String loginType;
    private String loginInfo;
    private String memberInfo;
    private String verifyInfo;
    /**
     * True unless the constructor finds no login type or an unmet binding rule; logout clears it
     * and resumeSession sets it.
     */
    private boolean verified = true;
    private SharedPreferences prefs;
    private SessionListener sessionListener;
    private String appId;
    private String pageName;
    private String pageParams;
    private Controller page;
    /**
     * Last page type passed to checkAuth; "widget" in any case lets guest mode open the member
     * block.
     */
    private String currentPageType = "Page";

    /**
     * Creates the instance on first call; the constructor reads preferences, so hvApp must already
     * be available.
     */
    public static MemberSession getInstance() {
        if (instance == null) {
            instance = new MemberSession();
        }
        return instance;
    }

    public MemberSession() {
        prefs = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        loginType = prefs.getString("logintype", "");
        loginInfo = prefs.getString("logininfo", "");
        memberInfo = prefs.getString("meminfo", "");
        verifyInfo = prefs.getString("verify", "");
        // No stored login type means not verified; otherwise value 1 requires that item bound, and
        // when both phone and email are 2 at least one must be bound. For example BindPhone 2,
        // BindedPhone 0, BindEmail 2, BindedEmail 1 stays verified.
        if (TextUtils.isEmpty(loginType)) {
            verified = false;
        } else if (!TextUtils.isEmpty(verifyInfo)) {
            ParamConfig config = new ParamConfig(verifyInfo);
            int phoneNeeded = config.getInt("BindPhone", 0);
            int phoneFlag = config.getInt("BindedPhone", 0);
            if (phoneNeeded == 1 && phoneFlag == 0) {
                verified = false;
            } else {
                int emailNeeded = config.getInt("BindEmail", 0);
                int emailFlag = config.getInt("BindedEmail", 0);
                if (emailNeeded == 1 && emailFlag == 0) {
                    verified = false;
                } else if ((phoneNeeded == 2 && phoneFlag == 0) && (emailNeeded == 2 && emailFlag == 0)) {
                    verified = false;
                }
            }
        }
    }

    public final void setPage(Controller page) {
        this.page = page;
    }

    public final void setMemberInfo(String info) {
        this.memberInfo = info;
        prefs.edit().putString("meminfo", info).commit();
    }

    /**
     * Stores the login type and takes logininfo, meminfo and Verify from the JSON; absent keys or
     * a parse failure keep the earlier values, and all four are committed either way. verified
     * keeps its current value.
     */
    public final void saveLogin(String loginType, String userJsonText) {
        this.loginType = loginType;
        try {
            JSONObject json = new JSONObject(userJsonText);
            if (json.has("logininfo")) loginInfo = json.getString("logininfo");
            if (json.has("meminfo")) memberInfo = json.getString("meminfo");
            if (json.has("Verify")) verifyInfo = json.getString("Verify");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logintype", this.loginType);
        editor.putString("logininfo", this.loginInfo);
        editor.putString("meminfo", this.memberInfo);
        editor.putString("verify", this.verifyInfo);
        editor.commit();
    }

    public final void setPageTarget(String appId, String pageName, String params) {
        this.appId = appId;
        this.pageName = pageName;
        this.pageParams = params;
    }

    /**
     * Returns true when the login page must be shown: the Member authYn config is "1" or needLogin
     * is 1, and the session is not verified. The page type is recorded only when one of those
     * conditions holds.
     */
    public final boolean checkAuth(int needLogin, String pageType) {
        boolean auth = false;
        if (ConfigManager.getInstance().getConfig("Member", "authYn").equals("1")
                || needLogin == 1) {
            this.currentPageType = pageType;
            if (!verified) {
                auth = true;
            } else {
                auth = false;
            }
        }
        return auth;
    }

    public final Controller getPage() {
        return page;
    }

    public final void setVerifyInfo(String info) {
        this.verifyInfo = info;
        prefs.edit().putString("verify", info).commit();
    }

    public final void setGuestMode() {
        this.mode = 101;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * With authYn "1" the member plugin's page opens; otherwise mode 100 marks the page authorized
     * and opens the local login page, and guest mode opens the member block on the UI thread only
     * for widget pages. Guest mode with other page types does nothing.
     */
    public final void openLoginPage() {
        if (ConfigManager.getInstance().getConfig("Member", "authYn").equals("1")) {
            page.openActionPage(ConfigManager.getInstance().getConfig("Member", "plugin"), "member", "");
        } else {
            if (mode == 100) {
                page.setAuthorized(true);
                page.openActionPage("local", "login", "");
            } else if (currentPageType.equalsIgnoreCase("widget")) {
                hvApp.getInstance().getCurrentActivity().runOnUiThread(new MemberPageOpener(this));
            }
        }
    }

    /**
     * Marks the session verified, closes the current view's overlay, and reopens the target
     * stored by setPageTarget. Nothing is reopened when no target is stored.
     */
    public final void resumeSession() {
        verified = true;
        if (sessionListener != null) {
            SessionListener listener = sessionListener;
        }
        // Closes the overlay only if one is showing, before the target page opens.
        if (hvApp.getInstance().getCurrentActivityView().isShowing()) hvApp.getInstance().getCurrentActivityView().dismiss();
        if (mode == 100) {
            if (!TextUtils.isEmpty(pageName)) {
                page.openActionPage(appId, pageName, pageParams);
            }
        } else {
            if (!TextUtils.isEmpty(pageName)) {
                page.openActionPage(appId, pageName, pageParams);
            }
        }
    }

    /**
     * Clears the verified flag and the four stored keys; the in-memory login fields keep their
     * values. Cookies are then removed through the WebView cookie manager, which needs page's
     * activity.
     */
    public final void logout() {
        verified = false;
        SharedPreferences prefs = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("logintype");
        editor.remove("logininfo");
        editor.remove("meminfo");
        editor.remove("verify");
        editor.commit();

        // remove cookies
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(page.getActivity());
        cookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public final boolean isVerified() {
        return verified;
    }

    public final String getLoginType() {
        return loginType;
    }

    public final String getLoginInfo() {
        return loginInfo;
    }

    public final String getMemberInfo() {
        return memberInfo;
    }

    public final String getVerifyInfo() {
        return verifyInfo;
    }

    /**
     * Reads seq from the member info JSON; empty info gives an empty string.
     */
    public final String getSeq() {
        if (!TextUtils.isEmpty(memberInfo)) {
            ParamConfig info = new ParamConfig(memberInfo);
            return info.getString("seq", "");
        } else {
            return "";
        }
    }
}
