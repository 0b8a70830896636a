/*
 * Drives the member screens as a user would, by tapping views found by their visible text and
 * typing into form rows found by their labels. It then checks each outcome in up to three places:
 * the toast or alert on screen, the state of MemberSession, and the server's members.json or
 * outbox.log read back from disk. Before every test, newSession starts the app and opens the
 * "Member" menu, so each test begins on the same screen. Steps that need a session tap a gated
 * item and fill in the MemberLogin form that appears in its place.
 */
package com.galnovio.magicsquarebasic.widget;

import static com.galnovio.magicsquarebasic.widget.WidgetShakeTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member jobs, each reached from the home page's "Member" item (main/membercenter), against the
 * replacement server: login, register (its page and the login page's form), member centre (inline
 * edit, photo), update, change password, bind mobile and e-mail, logout and the auth gate.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    /**
     * newSession calls start() on this rule before any widget, activity or server lookup goes
     * through it.
     */
    @Rule public final AppRun app = new AppRun();

    /**
     * Tapping "Member" here means the text of every later menu item ("Log in", "Profile",
     * "Update", …) is already on screen when a test begins.
     */
    @Before
    public void newSession() throws Exception {
        app.start();
        tapText("Member");
    }

    /**
     * The second logIn reuses the same form, because alertMessage has already closed the refusal
     * with OK. The stored "logininfo" preference must equal the session's login info string
     * exactly.
     */
    @Test
    public void loginRefusesAWrongPasswordAndKeepsTheSessionOfTheRightOne() throws Exception {
        tapText("Log in");
        logIn("demo@example.com", "wrong");
        assertEquals("Wrong account or password.", alertMessage());
        assertFalse(MemberSession.getInstance().isVerified());

        logIn("demo@example.com", "demo123");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(MemberSession.getInstance().isVerified());
        assertEquals("Demo User", new JSONObject(MemberSession.getInstance().getMemberInfo()).getString("name"));
        assertEquals(MemberSession.getInstance().getLoginInfo(),
                hvApp.getInstance().getSharedPreferences("data", 0).getString("logininfo", ""));
    }

    @Test
    public void registerSendsTheFormAndTheServerHoldsTheNewMember() throws Exception {
        tapText("Register");
        WidgetBase form = app.widget("MemberRegister");
        typeAfter(form, "E-mail:", "new@example.com");
        typeAfter(form, "Password:", "secret1");
        typeAfter(form, "Name:", "New Member");
        typeAfter(form, "Birthday:", "1990-05-03");
        typeAfter(form, "Mobile:", "0911222333");
        typeAfter(form, "Contact e-mail:", "new@example.com");
        // The menu item and the form's button both read "Register". find skips views that are not
        // shown, so once the register page covers the menu, only the form's button matches.
        tapText("Register");
        // No gender has been chosen yet, so the form must refuse the send with an alert before
        // anything reaches the server.
        assertTrue(alertMessage().startsWith("Please fill in gender"));

        check(form, "Female");
        tapText("Register");
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        JSONObject member = serverMember(app, "new@example.com");
        assertEquals("New Member", member.getString("name"));
        assertEquals("F", member.getString("gender"));
        // No city is chosen in this form, yet the server holds "TPE", so that is the value the
        // form sends when its city is left untouched.
        assertEquals("TPE", member.getString("city"));
    }

    /**
     * The login page's own form has labels without the trailing colon. Its city comes from a list
     * dialog: item 1 is shown as "Kaohsiung" and sent as "KHH".
     */
    @Test
    public void loginPageRegistersWithItsOwnForm() throws Exception {
        tapText("Log in");
        WidgetBase login = app.widget("MemberLogin");
        app.tap(view(login, "wl_go_register"));
        typeAfter(login, "E-mail", "form@example.com");
        typeAfter(login, "Password", "secret2");
        typeAfter(login, "Name", "Form Member");
        typeAfter(login, "Birthday", "2001-01-07");
        typeAfter(login, "Mobile", "0933444555");
        typeAfter(login, "Contact e-mail", "form@example.com");
        check(login, "Male");
        // The second child of the "City" label's row is the picker. clickOnItem(1) selects the
        // second entry, and the positive button confirms the choice.
        app.tap(((ViewGroup) find(login.getContainer(), "City").getParent()).getChildAt(1));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        app.tap(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Kaohsiung", textAfter(login, "City"));
        app.tap(view(login, "wl_register"));
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        JSONObject member = serverMember(app, "form@example.com");
        assertEquals("KHH", member.getString("city"));
        assertEquals("M", member.getString("gender"));
        // The test ends only after the page has returned to the login form and wl_login can be
        // found again.
        AppRun.idleUntil(() -> view(login, "wl_login") != null);
    }

    /**
     * "Change password" is gated: the login form shows first, and MemberChgPasswd opens only after
     * logIn. Afterwards the old password must fail and the new one must pass, which shows the
     * server stored the change.
     */
    @Test
    public void changePasswordBehindTheAuthGateThenLogInWithTheNewOne() throws Exception {
        tapText("Change password");
        logIn("demo@example.com", "demo123");
        WidgetBase change = app.widget("MemberChgPasswd");
        assertNotNull(change);
        type(view(change, "wc_userid"), "demo@example.com");
        type(view(change, "wc_passwd_old"), "demo123");
        type(view(change, "wc_passwd_new"), "better456");
        app.tap(view(change, "wc_change"));
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());

        // back() leaves the change page so that the menu's "Log in" item is on screen again.
        back();
        tapText("Log in");
        logIn("demo@example.com", "demo123");
        assertEquals("Wrong account or password.", alertMessage());
        logIn("demo@example.com", "better456");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateFormIsPrefilledAndSendsTheChangedFields() throws Exception {
        tapText("Update");
        logIn("demo@example.com", "demo123");
        WidgetBase form = app.widget("MemberUpdate");
        // The form opens with the session member's name already filled in, before anything is
        // typed.
        assertEquals("Demo User", textAfter(form, "Name:"));
        typeAfter(form, "Name:", "Demo Updated");
        typeAfter(form, "Birthday:", "1985-12-24");
        typeAfter(form, "Mobile:", "0922333444");
        // The button's text is "Edit " with a trailing space, and find compares the whole text
        // exactly, so the space must stay.
        tapText("Edit ");
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        JSONObject member = serverMember(app, "demo@example.com");
        assertEquals("Demo Updated", member.getString("name"));
        assertEquals("1985-12-24", member.getString("birthday"));
        // City was not touched, so it must keep its stored value after the update.
        assertEquals("TPE", member.getString("city"));
        // the member centre and the form opened again show the new values
        back();
        tapText("Profile");
        assertTrue(AppRun.texts(app.widget("MemProfile").getContainer()).contains("Demo Updated"));
        back();
        tapText("Update");
        assertEquals("Demo Updated", textAfter(app.widget("MemberUpdate"), "Name:"));
    }

    /**
     * Tapping the "Name" row opens the edit box wwc_et_update, and wmc_btn_save sends only that
     * field. The new name must then appear both on the server and in the member centre's texts.
     */
    @Test
    public void memberCentreEditsAFieldInline() throws Exception {
        tapText("Profile");
        logIn("demo@example.com", "demo123");
        WidgetBase profile = app.widget("MemProfile");
        assertNotNull(profile);
        assertTrue(AppRun.texts(profile.getContainer()).contains("Taipei"));
        tapText("Name");
        type(view(profile, "wwc_et_update"), "Inline Name");
        app.tap(view(profile, "wmc_btn_save"));
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Inline Name", serverMember(app, "demo@example.com").getString("name"));
        assertTrue(AppRun.texts(profile.getContainer()).contains("Inline Name"));
    }

    /**
     * Item 0 of the avatar dialog must start an ACTION_GET_CONTENT pick. The picked URI must be
     * handed on as the data of a crop request. The crop result carries a 200x200 bitmap in the
     * "data" extra, and that result triggers the upload.
     */
    @Test
    public void memberCentreUploadsAPhotoFromTheGallery() throws Exception {
        tapText("Profile");
        logIn("demo@example.com", "demo123");
        WidgetMemProfile profile = (WidgetMemProfile) app.widget("MemProfile");
        app.tap(profile.avatarView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRun.settle();
        Intent pick = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(app.activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        shadowOf(app.activity()).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        AppRun.settle();
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        String photo = serverMember(app, "demo@example.com").getString("photo");
        // The stored photo value is cut from "photos/" onward and resolved under the server's
        // state directory. If "photos/" is missing, indexOf gives -1, substring throws, and the
        // test fails.
        assertTrue(new File(app.server().getStateDir(), photo.substring(photo.indexOf("photos/"))).isFile());
    }

    @Test
    public void bindMobileWithTheCodeTheServerSent() throws Exception {
        tapText("Log in");
        logIn("demo@example.com", "demo123");
        back();
        tapText("Bind mobile");
        WidgetBase bind = app.widget("MemBindMobile");
        type(view(bind, "wvs_et_sms"), "0912345678");
        app.tap(view(bind, "wvs_btn_get"));
        assertEquals("Verification code sent", ShadowToast.getTextOfLatestToast());
        // The code is taken from the server's outbox line for this number. find() must succeed
        // before group(1) can be read.
        Matcher code = Pattern.compile("SMS to 0912345678: your verification code is (\\d+)").matcher(
                new String(Files.readAllBytes(app.serverFile("outbox.log").toPath()), "UTF-8"));
        assertTrue(code.find());
        // The wrong code is always different from the real one: if the server sent "000000",
        // "111111" is typed, otherwise "000000".
        type(view(bind, "wvs_et_code"), "000000".equals(code.group(1)) ? "111111" : "000000");
        app.tap(view(bind, "wvs_btn_refer"));
        assertEquals("The verification code is wrong.", alertMessage());
        type(view(bind, "wvs_et_code"), code.group(1));
        app.tap(view(bind, "wvs_btn_refer"));
        assertEquals("Verified successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("0912345678", serverMember(app, "demo@example.com").getString("mobile"));
        // After verification, the mobile number must be updated both on the server and in the
        // session's cached member info.
        assertEquals("0912345678", new JSONObject(MemberSession.getInstance().getMemberInfo()).getString("mobile"));
    }

    /**
     * Only the outbox line addressed to the new address is checked, not the link inside the mail.
     */
    @Test
    public void bindEmailAsksTheServerToMailTheLink() throws Exception {
        tapText("Log in");
        logIn("demo@example.com", "demo123");
        back();
        tapText("Bind e-mail");
        WidgetBase bind = app.widget("MemBindEmail");
        type(view(bind, "wve_et_email"), "other@example.com");
        app.tap(view(bind, "wve_btn_send"));
        assertEquals("Verification email sent", ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(app.serverFile("outbox.log").toPath()), "UTF-8")
                .contains("MAIL to other@example.com"));
    }

    @Test
    public void logoutFromTheMemberCentreBringsBackTheAuthGate() throws Exception {
        tapText("Profile");
        logIn("demo@example.com", "demo123");
        WidgetBase profile = app.widget("MemProfile");
        app.tap(view(profile, "wmc_btn_logout"));
        // Confirming the alert with OK is what performs the logout, so the toast and the cleared
        // session are checked after alertMessage.
        assertEquals("Log out now?", alertMessage());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(MemberSession.getInstance().isVerified());
        assertNotNull(app.widget("MemberLogin"));

        back();
        tapText("Update");
        assertNotNull(app.widget("MemberLogin"));
        // With no session, the gate replaces the update form with the login form, so no
        // MemberUpdate widget exists.
        assertEquals(null, app.widget("MemberUpdate"));
    }

    @Test
    public void loginAfterLogoutFromTheMemberCentreReopensIt() throws Exception {
        tapText("Profile");
        logIn("demo@example.com", "demo123");
        app.tap(view(app.widget("MemProfile"), "wmc_btn_logout"));
        // The return value is ignored; the call only confirms the logout dialog with OK.
        alertMessage();
        logIn("demo@example.com", "demo123");
        assertNotNull(app.widget("MemProfile"));
    }

    /**
     * An auth_yn of 1 in the page's param_det entry gates the whole page. Both rows use the
     * default database's entity id and version. The Title widget's JsParam "$Title" takes its text
     * from the "Title" key given to setParam.
     */
    @Test
    public void aWidgetsOwnGateShowsTheLoginThenItsPageWithItsTitle() throws Exception {
        int id = hvApp.getInstance().getDefaultDb().getEntityId();
        String version = hvApp.getInstance().getDefaultDb().getVersion();
        hvApp.getInstance().getSqliteDb().execSQL("insert into param_det (id,param_plugin,param_name,param_content,version) values (?,?,?,?,?)",
                new Object[] {id, "main", "gated", "{\"auth_yn\": 1}", version});
        hvApp.getInstance().getSqliteDb().execSQL("insert into pg_mstr (id,pg_plugin,pg_pagename,pg_content,version) values (?,?,?,?,?)",
                new Object[] {id, "main", "gated", "<Page><Layout>header_index</Layout><Widgets>"
                        + "<Widget Type=\"Title\" Name=\"title\" Tag=\"header\" Uniqueid=\"title\" Native=\"title\" JsParam=\"$Title\"/>"
                        + "<Widget Type=\"MemProfile\" Name=\"memprofile\" Tag=\"content\" Uniqueid=\"memprofile\" Native=\"gated\"/>"
                        + "</Widgets></Page>", version});
        PageAction open = new PageAction("main", "gated");
        open.setParam("{\"Title\":\"Gated\"}");
        app.run(open);
        assertTrue(view(app.widget("MemberLogin"), "wl_login").isShown());

        logIn("demo@example.com", "demo123");
        assertTrue(app.widget("MemProfile").getContainer().isShown());
        assertTrue(AppRun.texts(app.widget("Title").getContainer()).contains("Gated"));
    }

    /**
     * The short type names Login, Register, Update and Change each show a member form, recognised
     * by a text only that form has. "Demo User" proves the Update form is prefilled, which is why
     * the test logs in first.
     */
    @Test
    public void pagesNamingTheShortTypesShowTheMemberForms() throws Exception {
        tapText("Log in");
        logIn("demo@example.com", "demo123");
        String[][] forms = {{"Login", "Forgot password"}, {"Register", "Contact e-mail:"}, {"Update", "Demo User"}, {"Change", "Change password"}};
        for (String[] form : forms) {
            // an "fp" page takes its XML from the request
            PageAction open = new PageAction("main", "fp" + form[0]);
            open.setParam("<Page><Layout>header_index</Layout><Widgets><Widget Type=\"" + form[0]
                    + "\" Name=\"form\" Tag=\"content\" Uniqueid=\"form\" Native=\"plain\"/></Widgets></Page>");
            app.run(open);
            assertTrue(form[0], AppRun.texts(app.widget("form").getContainer()).contains(form[1]));
        }
    }

    // ---- helpers: what a user does on screen

    private void logIn(String userid, String passwd) {
        // Works on whichever MemberLogin widget is on screen, whether the login page itself or the
        // form a gated item shows.
        WidgetBase login = app.widget("MemberLogin");
        type(view(login, "wl_userid"), userid);
        type(view(login, "wl_passwd"), passwd);
        app.tap(view(login, "wl_login"));
    }

    /**
     * The cast throws ClassCastException if the view is not an EditText, which fails the test at
     * that step.
     */
    private static void type(View input, String text) {
        ((EditText) input).setText(text);
    }

    /** Types into the input next to the label (a form row: label, input). */
    private static void typeAfter(WidgetBase w, String label, String text) {
        // find returns null when the label is hidden or absent, so this line throws a
        // NullPointerException and fails the test right there.
        ViewGroup row = (ViewGroup) find(w.getContainer(), label).getParent();
        type(row.getChildAt(1), text);
    }

    private static String textAfter(WidgetBase w, String label) {
        // Reads the second child of the label's row, the same cell that typeAfter writes into.
        return ((TextView) ((ViewGroup) find(w.getContainer(), label).getParent()).getChildAt(1)).getText().toString();
    }

    private void back() {
        // The settle afterwards lets the previous page finish showing before the next find.
        app.activity().onBackPressed();
        AppRun.settle();
    }

    private static void check(WidgetBase w, String label) {
        ((RadioButton) find(w.getContainer(), label)).setChecked(true);
    }

    /**
     * A matched label is often not clickable itself, so the loop climbs to its nearest clickable
     * ancestor. If there is none, it stops at the root view and taps that.
     */
    private void tapText(String text) {
        View v = find(app.activity().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        app.tap(v);
    }

    /**
     * The search is depth-first and visits children from last to first, so when the same text
     * appears twice, the view drawn on top wins. Subtrees that are not shown are skipped entirely.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the alert on screen, which is then closed with OK. */
    private String alertMessage() {
        // getLatestAlertDialog gives the most recently created dialog, so this reads the alert
        // raised by the step just before the call.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        String message = shadowOf(alert).getMessage().toString();
        app.tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    static JSONObject serverMember(AppRun app, String userid) throws Exception {
        // The file is read afresh on every call, so it reflects whatever the server last wrote.
        // When no userid matches, the result is null.
        JSONArray members = new JSONObject(new String(Files.readAllBytes(app.serverFile("members.json").toPath()), "UTF-8"))
                .getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (userid.equals(members.getJSONObject(i).getString("userid"))) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }
}
