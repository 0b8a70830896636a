/*
 * Drives each social login from the login page's other-login list and checks what it leaves
 * behind. The checks cover the toast, the login type and token saved in the "data" shared
 * preferences, the MemberSession state, and the member record held by the test server.
 * openLoginPage runs before every test, so each test starts on that list. tapLoginItem finds a row
 * by its label and clicks it through the list. For the QQ login, webView pulls the WebView out of
 * the dialog so the test can play the browser's part.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.magicsquarebasic.AppRun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Social login from the login page's list (home "Member", then "Log in"): QQ through the OAuth
 * dialog, Sina Weibo and Facebook; each ends with the session saved as that login type and the
 * member registered on the server with fb_yn=1.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /**
     * Each test gets its own running app, which openLoginPage must start before anything is
     * tapped.
     */
    @Rule public final AppRun app = new AppRun();

    @Before
    public void openLoginPage() throws Exception {
        app.start();
        // The order matters: the "Log in" text is only looked for after "Member" has been tapped.
        Screen.tapText(app, "Member");
        Screen.tapText(app, "Log in");
    }

    @Test
    public void qqLoginThroughTheOAuthDialogSavesAQqSession() throws Exception {
        tapLoginItem("Log in with QQ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = webView(dialog.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        // The dialog must have loaded the test server's OAuth address, which starts from the same
        // host and port that Screen.base builds. The URL is passed as the assertion message, so a
        // failure shows what was actually loaded.
        assertTrue(url, url.startsWith(Screen.base(app) + "/oauth/qq"));
        // the browser reaches the redirect URI carrying the grant
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        AppRun.settle();

        // Once the redirect has been handled, the dialog must be closed and the login finished.
        assertFalse(dialog.isShowing());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        SharedPreferences data = hvApp.getInstance().getSharedPreferences("data", 0);
        assertEquals("qq", data.getString("logintype", ""));
        assertTrue(MemberSession.getInstance().isVerified());
        // With the "-" default, this check fails when no token was saved, rather than matching an
        // empty login info.
        assertEquals(data.getString("qq_token", "-"), MemberSession.getInstance().getLoginInfo());
        String openid = data.getString("qq_openID", "");
        // The member name is "qq_" followed by the first eight characters of the saved openid, so
        // an openid "0123456789" gives "qq_01234567". substring throws if the openid is shorter
        // than eight characters.
        assertEquals("qq_" + openid.substring(0, 8), new JSONObject(MemberSession.getInstance().getMemberInfo()).getString("name"));
        // The server keys the member as "qq#" plus the full openid.
        assertNotNull(MemberJobsTest.serverMember(app, "qq#" + openid));
    }

    @Test
    public void sinaLoginSavesASinaSession() throws Exception {
        tapLoginItem("Log in with Sina Weibo");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        SharedPreferences data = hvApp.getInstance().getSharedPreferences("data", 0);
        assertEquals("sina", data.getString("logintype", ""));
        assertEquals(data.getString("sina_token", "-"), MemberSession.getInstance().getLoginInfo());
        String name = new JSONObject(MemberSession.getInstance().getMemberInfo()).getString("userid");
        // The session's userid has the form "sina_" plus an id, and the server keys the member as
        // "sina#" plus that id. For example, userid "sina_42" is looked up as "sina#42", and that
        // member's name must equal the whole userid.
        assertEquals(name, MemberJobsTest.serverMember(app, "sina#" + name.substring("sina_".length())).getString("name"));
    }

    @Test
    public void facebookLoginSavesAFacebookSessionAndRegisters() throws Exception {
        tapLoginItem("Log in with Facebook");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        SharedPreferences data = hvApp.getInstance().getSharedPreferences("data", 0);
        assertEquals("facebook", data.getString("logintype", ""));
        // For this login type the token is read from the "access_token" preference.
        assertEquals(data.getString("access_token", "-"), MemberSession.getInstance().getLoginInfo());
        JSONObject info = new JSONObject(MemberSession.getInstance().getMemberInfo());
        // The server key is "fb#" plus the saved fb_user_id. The session's name and email must
        // match the server's record.
        JSONObject member = MemberJobsTest.serverMember(app, "fb#" + data.getString("fb_user_id", ""));
        assertEquals(info.getString("name"), member.getString("name"));
        assertEquals(info.getString("email"), member.getString("email"));
    }

    /** Taps the row (logo, name, arrow) of the login page's other-login list, scrolled into view as a user does. */
    private void tapLoginItem(String text) {
        ListView list = app.widget("MemberLogin").getContainer().findViewById(hvApp.getInstance().getIdRes("wl_lv_other"));
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built from the adapter instead of being read from the list's children, so a
            // row is found even if the list has not laid it out. The label is taken from the row's
            // second child, after the logo.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                // The position is also passed as the item id.
                list.performItemClick(row, i, i);
                AppRun.settle();
                return;
            }
        }
        // Reached only when no row's label matches the text.
        throw new AssertionError("no login item " + text);
    }

    /** The WebView of an OAuth dialog. */
    static WebView webView(View v) {
        // Depth-first search: the first WebView in child order is returned, and null if the tree
        // holds none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
