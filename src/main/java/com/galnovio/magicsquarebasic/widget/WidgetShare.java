/*
 * Builds a share panel inside the widget's container and sends the configured subject, text and
 * URL by Facebook, SMS, email, Sina Weibo or Tencent QQ. onLoad must run first: it reads the
 * defaults from the native config, lets a JsParam JSON attribute override them, reads the
 * per-channel switches and labels, and shows a QR image of the URL. Each enabled option gets a
 * click listener object, and the static helpers take the widget as an argument and read the fields
 * that onLoad filled. Sina and QQ reuse tokens stored in the "data" shared preferences, or start
 * authorization, before opening an edit dialog with a 140-unit counter. Facebook results arrive
 * through complete().
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.FBCompleteListener;
import com.facebook.android.FBFunction;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.IntentUtils;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.qrcode.BitmapUtil;
import com.galnovio.magicsquarebasic.view.OAuthDialog;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetShare extends WidgetBase implements FBCompleteListener {
    /**
     * Per-channel switches (this one, sinaYn, facebookYn, smsYn and emailYn) are read in onLoad
     * with a default of 0. Only the value 1 makes an option visible and clickable.
     */
    private int qqYn;
    private int sinaYn;
    /**
     * Created in onLoad; shareSina and shareQQ read their app keys from it, so they need onLoad to
     * have run.
     */
    com.galnovio.hvFrame.vm.ParamConfig config;
    private LinearLayout optionsLayout;
    private LinearLayout facebookLayout;
    private LinearLayout smsLayout;
    private LinearLayout emailLayout;
    private LinearLayout sinaLayout;
    private LinearLayout qqLayout;
    ProgressDialog progressDialog;
    private int facebookYn;
    /**
     * Created in onLoad with this widget as its completion listener; complete() checks it for null
     * before posting.
     */
    FBFunction facebookFunction;
    /**
     * 1 means the QR image is shown and attached to emails. onLoad resets it to 0 when JsParam
     * gives no URL or no bitmap can be produced.
     */
    int qrcodeYn;
    private File qrcodeFile;
    private ImageView qrcodeView;
    /**
     * Replaced on every shareSina call with a token rebuilt from the shared preferences.
     */
    Oauth2AccessToken sinaToken;
    /**
     * When non-empty, these labels replace the text of the matching option's second child.
     */
    private String facebookText;
    private String qrcodeText;
    private String smsText;
    private String emailText;
    private String sinaText;
    private String qqText;
    /**
     * Both are replaced on every showShareDialog call; buildCountHint reads contentEdit when it is
     * given empty text, so the dialog must be built first.
     */
    Dialog shareDialog;
    EditText contentEdit;
    private int smsYn;
    private int emailYn;
    /**
     * Created anew on each shareQQ call from the qq_appkey, qq_appsecret and qq_appurl values.
     */
    OAuthV2 qqAuth;
    /**
     * Set from the native config in onLoad, then possibly overridden by JsParam; they stay null if
     * neither source supplies them.
     */
    String shareUrl;
    String shareIcon;
    String subject;
    String content;
    /**
     * Set from the icon's file name under getDataPath(), or replaced by the JsParam "path" value;
     * cleared to "" when JsParam is present without "path".
     */
    String localPath = "";

    /** The QR image file of shareUrl under getDataPath(): one per URL, so each share keeps its own. */
    private String qrcodePath() {
        // Because the name depends only on the URL, onLoad finds a file written during an earlier
        // load and does not regenerate it.
        return getDataPath() + "share_qrcode_" + FileUtils.md5Hex(shareUrl.getBytes()) + ".png";
    }

    /**
     * Builds a 200x200 QR bitmap of shareUrl and writes it to qrcodePath(), the file shareEmail
     * attaches. Returns null when shareUrl is empty. If the write fails, the bitmap is still
     * returned.
     */
    private Bitmap hasContainer() {
        Bitmap qrBitmap = null;
        Logger.error(getClass(), "url " + shareUrl);
        if (!TextUtils.isEmpty(shareUrl)) {
            BitmapUtil qrcodeUtil = BitmapUtil.getInstance();
            // Generated at 200x200, while onLoad decodes an existing saved file at up to 250x250.
            qrBitmap = qrcodeUtil.createQrBitmap(shareUrl, 200, 200);

            try {
                FileOutputStream txt = new FileOutputStream(qrcodePath());
                // PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
                qrBitmap.compress(Bitmap.CompressFormat.PNG, 90, txt);
                txt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return qrBitmap;
    }

    // Helpers called from the share listeners and tasks.
    static void openShareDialog(WidgetShare share, int shareType) {
        share.showShareDialog(shareType);
    }

    static void showToast(WidgetShare share, String message) {
        // Posting to the UI thread lets this be called from any thread, including the threads
        // started by sendInBackground and postInBackground.
        share.activity.runOnUiThread(new ShareToastTask(share, message));
    }

    /**
     * Builds a new themed dialog on each call. The prefilled text is either content plus URL or
     * subject plus URL, and tvTip shows the counter for that text.
     */
    private void showShareDialog(int shareType) {
        shareDialog = new Dialog(this.activity, hvApp.getInstance().getStyleRes(
                "Hv_Theme_Dialog"));
        shareDialog.setContentView(hvApp.getInstance().getLayoutRes(
                "share_dialog"));
        TextView tvTitle = (TextView) shareDialog.findViewById(hvApp
                .getInstance().getIdRes("sd_tv_title"));
        TextView tvTip = (TextView) shareDialog.findViewById(hvApp
                .getInstance().getIdRes("sd_tv_tip"));
        contentEdit = (EditText) shareDialog.findViewById(hvApp.getInstance()
                .getIdRes("sd_et_content"));
        Button okBtn = (Button) shareDialog.findViewById(hvApp.getInstance()
                .getIdRes("sd_btn_ok"));
        Button cancelBtn = (Button) shareDialog.findViewById(hvApp
                .getInstance().getIdRes("sd_btn_cancel"));
        if (shareType == 0) {
            tvTitle.setText(hvApp.getInstance().getStringRes("share_qq"));
        } else {
            tvTitle.setText(hvApp.getInstance().getStringRes("share_sina"));
        }

        // The test counts Java chars, not GBK units. Example: content of 130 chars plus a 20-char
        // URL gives 150, which is at least 140, so subject plus URL is prefilled instead.
        if ((content + shareUrl).length() >= 140) {
            contentEdit.setText(subject + shareUrl);
            // The initial hint is computed from the same string that was put into the edit box.
            tvTip.setText(buildCountHint(subject + shareUrl));
        } else {
            contentEdit.setText(content + shareUrl);
            tvTip.setText(buildCountHint(content + shareUrl));
        }

        contentEdit.addTextChangedListener(new ShareTextWatcher(this, tvTip));
        okBtn.setOnClickListener(new ShareLimitClickListener(this, tvTip,
                shareType));
        cancelBtn.setOnClickListener(new ShareDismissListener(this));
        shareDialog.show();
    }

    static void showShareProgress(WidgetShare share) {
        // Posted to the UI thread so it can be called from any thread.
        share.activity.runOnUiThread(new ShareShowProgressTask(share));
    }

    static void sendInBackground(WidgetShare share, String text) {
        // Each call starts its own thread, so two quick confirmations run two updates side by
        // side.
        new Thread(new WeiboUpdateTask(share, text)).start();
    }

    static void postInBackground(WidgetShare share, String text) {
        // Same pattern as sendInBackground: a new thread runs the task for each call.
        new Thread(new TencentShareTask(share, text)).start();
    }

    static void shareFacebook(WidgetShare share) {
        Logger.info(share.getClass(), "shareFackbook");
        // Only the login happens here; the feed post is built in complete() when message 500
        // arrives.
        share.facebookFunction.login(ConfigManager.getInstance().getConfig("FaceBookId", "share"));
    }

    static void shareSms(WidgetShare share) {
        Logger.info(share.getClass(), "shareSms");
        // The separator is a line feed followed by a carriage return. Example: content "Hi" and
        // URL "u" give "Hi\n\ru".
        String body = share.content + "\n\r" + share.shareUrl;
        try {
            // The recipient is left empty. Any exception thrown while starting the SMS shows the
            // no_programme string as a long toast.
            IntentUtils.sendSms(share.activity, "", body);
        } catch (Exception e) {
            Toast.makeText(share.activity,
                    hvApp.getInstance().getStringRes("no_programme"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a formatted "remaining" or "over" hint measured against 140 units. A null or empty
     * argument makes it count the current text of contentEdit instead.
     */
    final String buildCountHint(String content) {
        String temp = "";
        String hint = "";
        if (TextUtils.isEmpty(content)) {
            temp = contentEdit.getText().toString();
        } else {
            temp = content;
        }

        try {
            // GBK bytes halved, rounded up: a CJK character counts as one
            int count = temp.getBytes("GBK").length;
            // Example: 5 ASCII letters plus 2 CJK characters encode to 5 + 4 = 9 GBK bytes, and 9
            // / 2 + 9 % 2 gives 5 units.
            count = count / 2 + count % 2;
            String hintStr;
            // Example: 141 units formats share_input_out with 1, while exactly 140 formats
            // share_input_remain with 0.
            if (count > 140) {
                hintStr = hvApp.getInstance()
                        .getStringRes("share_input_out");
                hint = String.format(hintStr, new Object[]{Integer.valueOf(count - 140)});
            } else {
                hintStr = hvApp.getInstance().getStringRes(
                        "share_input_remain");
                hint = String.format(hintStr, new Object[]{Integer.valueOf(140 - count)});
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the hint is returned as "".
            e.printStackTrace();
        }

        return hint;
    }

    static void shareEmail(WidgetShare share) {
        Logger.info(share.getClass(), "shareEmail");
        String attachment = "";
        // onLoad sets qrcodeYn to 0 whenever it had no QR bitmap, so the path is only attached
        // when a bitmap was produced in this load.
        if (share.qrcodeYn == 1) {
            attachment = share.qrcodePath();
        }
        // Same body layout as shareSms: content, "\n\r", then the URL.
        String body = share.content + "\n\r" + share.shareUrl;
        try {
            IntentUtils.sendEmail(share.activity, share.subject, body, attachment);
        } catch (Exception e) {
            Toast.makeText(share.activity,
                    hvApp.getInstance().getStringRes("no_programme"), Toast.LENGTH_LONG).show();
        }
    }

    static void shareSina(WidgetShare share) {
        Logger.info(share.getClass(), "shareSina");
        // Missing keys default to "" and are passed as they are to the Weibo SDK.
        String appKey = share.config.getString("sina_appkey", "");
        String appUrl = share.config.getString("sina_appurl", "");
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences prefs = hvApp.getInstance().getSharedPreferences("data", 0);
        // The stored token and expiry are read each time, with defaults "" and 0, so a token saved
        // by the authorization callback is picked up on the next call.
        token.setToken(prefs.getString("sina_token", ""));
        token.setExpiresTime(prefs.getLong("sina_expiresTime", 0L));
        share.sinaToken = token;
        if (share.sinaToken.isSessionValid()) {
            share.showShareDialog(1);
        } else {
            // Without a valid session, authorization runs with a callback that gets this widget.
            Weibo.getInstance(appKey, appUrl).authorize(share.activity,
                    new WeiboAuthCallback2(share, (byte) 0));
        }
    }

    static void shareQQ(WidgetShare share) {
        Logger.info(share.getClass(), "shareQQ");
        String appKey = share.config.getString("qq_appkey", "");
        String appSecret = share.config.getString("qq_appsecret", "");
        String appUrl = share.config.getString("qq_appurl", "");
        share.qqAuth = new OAuthV2(appKey, appSecret, appUrl);
        SharedPreferences prefs = hvApp.getInstance().getSharedPreferences("data", 0);
        String token = prefs.getString("qq_token", "");
        long expiresTime = prefs.getLong("qq_expiresTime", 0L);
        // a stored token is used while it has not expired (0 means no expiry)
        if (!TextUtils.isEmpty(token)
                && (expiresTime == 0L || System.currentTimeMillis() < expiresTime)) {
            OAuthV2 auth = share.qqAuth;
            SharedPreferences savedPrefs = hvApp.getInstance().getSharedPreferences("data", 0);
            // The stored expires_in, openid and openkey are read as strings with "" as the default
            // and applied alongside the token.
            auth.setAccessToken(savedPrefs.getString("qq_token", ""));
            auth.setExpiresIn(savedPrefs.getString("qq_expires_in", ""));
            auth.setOpenid(savedPrefs.getString("qq_openID", ""));
            auth.setOpenkey(savedPrefs.getString("qq_openKey", ""));
            share.showShareDialog(0);
        } else {
            // Otherwise the user authorizes in an OAuthDialog whose listener gets this widget; the
            // share dialog is not opened here.
            new OAuthDialog(share.activity, share.qqAuth, new WeiboAuthListener2(share)).show();
        }
    }

    static void hideShareProgress(WidgetShare share) {
        // Posted to the UI thread, like showShareProgress.
        share.activity.runOnUiThread(new ShareHideProgressTask(share));
    }

    @Override
    public final String getDataPath() {
        return hvApp.getInstance().getAppDir(
                this.getPluginName() + "/share/");
    }

    @Override
    public void complete(Message message) {
        switch (message.what) {
            case 500:
                //分享到FB
                if (facebookFunction != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("caption", "");
                    bundle.putString("description", content);
                    bundle.putString("picture", shareIcon);
                    bundle.putString("name", subject);
                    bundle.putString("link", shareUrl);
                    // The JSON is built by plain concatenation. Example: URL "u" and subject "S"
                    // give [{"link":"u", "name":"S"}].
                    bundle.putString("actions", "[{\"link\":\"" + shareUrl + "\", \"name\":\"" + subject + "\"}]");
                    facebookFunction.postToFeed(bundle);
                }
                break;
            case 502:
                Toast.makeText(this.activity,
                        hvApp.getInstance().getStringRes("share_fb_success"), Toast.LENGTH_SHORT)
                        .show();
        }

    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        this.getAttributes().put("JsParam",
                this.element.getAttribute("JsParam"));
    }

    @Override
    public final void onLoad() {
        this.getContainer().clearAnimation();
        // Created before anything else so that complete() has a FBFunction to post with once login
        // succeeds.
        this.facebookFunction = new FBFunction(this.activity, this);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The inflated layout must contain every ws_ id looked up below; each option is a
        // LinearLayout whose second child is its label.
        View shareView = LayoutInflater.from(this.activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_share"), null);
        this.getContainer().addView(shareView, layoutParam);
        this.qrcodeView = (ImageView) shareView.findViewById(hvApp.getInstance().getIdRes("ws_qrcode"));
        this.optionsLayout = (LinearLayout) shareView.findViewById(hvApp.getInstance().getIdRes("ws_options"));
        this.facebookLayout = (LinearLayout) shareView.findViewById(hvApp.getInstance().getIdRes("ws_facebook"));
        this.smsLayout = (LinearLayout) shareView.findViewById(hvApp.getInstance().getIdRes("ws_sms"));
        this.emailLayout = (LinearLayout) shareView.findViewById(hvApp.getInstance().getIdRes("ws_email"));
        this.sinaLayout = (LinearLayout) shareView.findViewById(hvApp.getInstance().getIdRes("ws_sina"));
        this.qqLayout = (LinearLayout) shareView.findViewById(hvApp.getInstance().getIdRes("ws_qq"));

        // Without a native config, subject, content, shareUrl and shareIcon stay null unless
        // JsParam sets them.
        if (this.getNativeConfig() != null){
            subject = getNativeConfig().getString("subj", "");
            content = getNativeConfig().getString("content", "");
            shareUrl = getNativeConfig().getString("url", "");
            shareIcon = getNativeConfig().getString("icon", "");
        }

        // All channel switches and labels come from the "sysCall"/"share" parameters; every switch
        // defaults to off.
        this.config = new com.galnovio.hvFrame.vm.ParamConfig("sysCall", "share");
        this.facebookYn = this.config.getInt("facebook_yn", 0);
        this.facebookText = this.config.getString("text_facebook", "");
        this.qrcodeYn = this.config.getInt("qrcode_yn", 0);
        this.qrcodeText = this.config.getString("text_qrcode", "");
        this.smsYn = this.config.getInt("sms_yn", 0);
        this.smsText = this.config.getString("text_sms", "");
        this.emailYn = this.config.getInt("email_yn", 0);
        this.emailText = this.config.getString("text_email", "");
        this.sinaYn = this.config.getInt("sina_yn", 0);
        this.sinaText = this.config.getString("text_sina", "");
        this.qqYn = this.config.getInt("qq_yn", 0);
        this.qqText = this.config.getString("text_qq", "");

        if (!TextUtils.isEmpty(shareIcon)) {
            localPath = getDataPath() + FileUtils.getFileName(shareIcon);
        }
        // Missing subj or content keeps the native value. A missing or empty url keeps the native
        // URL but turns the QR off. Missing icon or path clears them. Example: {"subj":"A"} sets
        // subject to "A", qrcodeYn to 0, and shareIcon and localPath to "".
        if (!TextUtils.isEmpty(this.getAttr("JsParam"))) {
            JSONObject json = null;

            try {
                json = new JSONObject(this.getAttr("JsParam"));
                if (json.has("subj")) {
                    subject = json.getString("subj");
                }
                if (json.has("content")) {
                    content = json.getString("content");
                }

                if (json.has("url")
                        && !TextUtils.isEmpty(json.getString("url"))) {
                    shareUrl = json.getString("url");
                } else {
                    qrcodeYn = 0;
                }

                if (json.has("icon")) {
                    shareIcon = json.getString("icon");
                } else {
                    shareIcon = "";
                }

                if (json.has("path")) {
                    localPath = json.getString("path");
                } else {
                    localPath = "";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.info(this.getClass(),
                "m_facebook_yn " + this.facebookYn + " m_sms_yn" + this.smsYn
                        + " m_email_yn " + this.emailYn);
        Bitmap qrBitmap;
        // An existing QR file of the URL is reused, decoded to at most 250x250. It is only
        // generated when the file is missing.
        if (this.qrcodeYn == 1) {
            qrcodeFile = new File(qrcodePath());
            if (!qrcodeFile.exists()) {
                qrBitmap = this.hasContainer();
            } else {
                try {
                    qrBitmap = ImageUtils.decodeFile(qrcodeFile, 250, 250,
                            101);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    qrBitmap = null;
                }
            }

            // A missing bitmap turns the QR off, which also stops shareEmail from attaching it and
            // applies the margins below.
            if (qrBitmap != null) {
                this.qrcodeView.setVisibility(View.VISIBLE);
                this.qrcodeView.setImageBitmap(qrBitmap);
            } else {
                this.qrcodeYn = 0;
            }
        }

        if (this.qrcodeYn == 0) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Without the QR, the options block gets fixed 30-pixel margins on every side; these
            // are raw pixels, not scaled by the screen ratio.
            p.setMargins(30, 30, 30, 30);
            this.optionsLayout.setLayoutParams(p);
        }

        if (this.facebookYn == 1) {
            if (!TextUtils.isEmpty(this.facebookText)) {
                ((TextView) this.facebookLayout.getChildAt(1)).setText(this.facebookText);
            }
            // Options whose flag is not 1 keep the layout's own visibility and
            // get no click listener.
            this.facebookLayout.setVisibility(View.VISIBLE);
            // The second child of each option is cast to TextView when its label is set, so the
            // layout must put a TextView there.
            facebookLayout.setOnClickListener(new ShareFirstOptionListener(this));
        }

        if (this.smsYn == 1) {
            if (!TextUtils.isEmpty(this.smsText)) {
                ((TextView) this.smsLayout.getChildAt(1))
                        .setText(this.smsText);
            }
            this.smsLayout.setVisibility(View.VISIBLE);
            smsLayout.setOnClickListener(new ShareSecondOptionListener(this));
        }

        if (this.emailYn == 1) {
            if (!TextUtils.isEmpty(this.emailText)) {
                ((TextView) this.emailLayout.getChildAt(1))
                        .setText(this.emailText);
            }
            this.emailLayout.setVisibility(View.VISIBLE);
            emailLayout.setOnClickListener(new ShareThirdOptionListener(this));
        }

        if (this.sinaYn == 1) {
            if (!TextUtils.isEmpty(this.sinaText)) {
                ((TextView) this.sinaLayout.getChildAt(1))
                        .setText(this.sinaText);
            }
            this.sinaLayout.setVisibility(View.VISIBLE);
            sinaLayout.setOnClickListener(new ShareFourthOptionListener(this));
        }

        if (this.qqYn == 1) {
            if (!TextUtils.isEmpty(this.qqText)) {
                ((TextView) this.qqLayout.getChildAt(1)).setText(this.qqText);
            }
            this.qqLayout.setVisibility(View.VISIBLE);
            qqLayout.setOnClickListener(new ShareFifthOptionListener(this));
        }

    }

    /**
     * Does nothing; all setup happens in onLoad.
     */
    @Override
    public final void onStart() {
    }

}
