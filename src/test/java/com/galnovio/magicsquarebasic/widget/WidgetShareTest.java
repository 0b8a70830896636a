/*
 * Robolectric tests of the share panel; the app is started before each test. The panel is opened
 * from the home page's "Share" text and options are tapped by their labels. Sent intents and
 * toasts are read through Robolectric shadows, and QR images are read back with
 * WidgetShakeTest.decode. The tests cover the QR code, SMS, e-mail and Facebook hand-offs, a
 * second share with another URL, the Sina and Tencent post dialogs including Tencent's
 * authorisation web view, and the length limit of the post text.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share panel the home page's "Share" item pops (sysCall shareWithOthers): SMS, e-mail with
 * the QR code of the URL, Sina and Tencent Weibo posts after their authorisation, Facebook feed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetShareTest {
    /**
     * The configured share text. SMS and mail bodies are TEXT + "\n\r" + url, while the Weibo post
     * content is TEXT directly followed by the url.
     */
    private static final String TEXT = "Try the Magic Square demo app";

    @Rule public final AppRun app = new AppRun();

    @Before
    public void startApp() {
        app.start();
    }

    @Test
    public void qrCodeSmsEmailAndFacebookHandTheUrlOn() throws Exception {
        Screen.tapText(app, "Share");
        String url = Screen.base(app) + "/web/about.html";
        ImageView qr = app.activity().findViewById(hvApp.getInstance().getIdRes("ws_qrcode"));
        assertEquals(url, WidgetShakeTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        Screen.tapText(app, "SMS");
        Intent sms = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(TEXT + "\n\r" + url, sms.getStringExtra("sms_body"));

        share("E-mail");
        // The started activity is a chooser, and the mail intent itself travels in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(app.activity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Magic Square", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(TEXT + "\n\r" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mail.<Uri>getParcelableExtra(Intent.EXTRA_STREAM) != null);

        share("Facebook");
        assertEquals("Shared to Facebook", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondShareWithAnotherUrlShowsAndMailsTheQrCodeOfItsOwnUrl() throws Exception {
        Screen.tapText(app, "Share");
        // The first panel is dismissed so that the sysCall below opens a new one built from its
        // own url.
        app.control().dismiss();
        String url = Screen.base(app) + "/web/other.html";
        // A sysCall to shareWithOthers whose JsParam carries subject, content and the other url,
        // with the shareAppData native handler.
        app.run(new PageAction("{\"Plugin\":\"main\",\"Page\":\"shareWithOthers\",\"Type\":\"sysCall\","
                + "\"Param\":{\"JsParam\":{\"subj\":\"Other\",\"content\":\"Other\",\"url\":\"" + url + "\"},\"Native\":\"shareAppData\"}}"));
        ImageView qr = app.activity().findViewById(hvApp.getInstance().getIdRes("ws_qrcode"));
        assertEquals(url, WidgetShakeTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // the attachment is the media store's first picture
        ByteArrayOutputStream attached = new ByteArrayOutputStream();
        // Bytes the app writes to media id 1 land in attached. Decoding them must give the second
        // url, not the first.
        shadowOf(app.activity().getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attached);
        Screen.tapText(app, "E-mail");
        assertEquals(url, WidgetShakeTest.decode(BitmapFactory.decodeByteArray(attached.toByteArray(), 0, attached.size())));
    }

    @Test
    public void sinaAndTencentPostTheTextAndPictureAfterTheirAuthorisation() {
        // the share page (menu item "Share"): its icon is posted as the picture
        app.open("main", "share");
        Screen.tapText(app, "Sina Weibo");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Share to Sina Weibo", text(dialog, "sd_tv_title"));
        assertEquals(TEXT + Screen.base(app) + "/web/about.html", text(dialog, "sd_et_content"));
        app.tap(dialog.findViewById(hvApp.getInstance().getIdRes("sd_btn_ok")));
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        Screen.tapText(app, "Tencent Weibo");
        Dialog auth = ShadowDialog.getLatestDialog();
        WebView web = SocialLoginTest.webView(auth.getWindow().getDecorView());
        // the browser reaches the redirect URI carrying the grant
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // Lets the grant handling finish, which replaces the authorisation dialog with Tencent's
        // share dialog.
        AppRun.settle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Share to Tencent Weibo", text(dialog, "sd_tv_title"));
        app.tap(dialog.findViewById(hvApp.getInstance().getIdRes("sd_btn_ok")));
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // the tokens are kept: the next share opens the share dialog at once
        Screen.tapText(app, "Tencent Weibo");
        assertEquals("Share to Tencent Weibo", text(ShadowDialog.getLatestDialog(), "sd_tv_title"));
    }

    @Test
    public void aTextOverTheLimitIsRefusedWithTheHint() {
        share("Sina Weibo");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = dialog.findViewById(hvApp.getInstance().getIdRes("sd_et_content"));
        StringBuilder text = new StringBuilder();
        // 141 such characters are one over a limit of 140, hence "1 characters over the limit".
        for (int i = 0; i < 141; i++) {
            text.append('\u4e2d');
        }
        content.setText(text);
        assertEquals("1 characters over the limit", text(dialog, "sd_tv_tip"));
        // Cleared so that the toast checked next can only come from the tap on OK.
        ShadowToast.reset();
        app.tap(dialog.findViewById(hvApp.getInstance().getIdRes("sd_btn_ok")));
        assertEquals("1 characters over the limit", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // With the first character removed, 140 remain, which is within the limit, so the post
        // goes through.
        content.setText(text.substring(1));
        app.tap(dialog.findViewById(hvApp.getInstance().getIdRes("sd_btn_ok")));
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Pops the share panel from the home page's "Share" item and taps one of its options. */
    private void share(String option) {
        Screen.tapText(app, "Share");
        Screen.tapText(app, option);
    }

    /**
     * Works for EditText too, since it is a TextView; a missing id gives a NullPointerException.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(hvApp.getInstance().getIdRes(id))).getText().toString();
    }
}
