/*
 * Builds and drives a member-center page from the logged-in session and the Member plugin config.
 * On load it inflates the layout, finds its tabs and buttons, and detaches every tab but the info
 * tab. It then fills the info tab with an avatar header, an optional QR-card entry and one row per
 * configured field. Listener and task objects hold a reference to the widget and call its static
 * helpers to open dialogs, switch to the QR tab, validate and submit edits, and post results to
 * the UI thread. These calls share widget state: memberData, currentField, currentPage,
 * selectedIndex and the password strings. onInit reverses whichever tab switch is active and
 * returns to the info tab.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.FBCompleteListener;
import com.facebook.android.FBFunction;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.PhotoCropper;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.event.MemberClient;
import com.galnovio.magicsquarebasic.qrcode.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FBCompleteListener only so a FBFunction can be built with this widget as its
 * callback; complete() ignores every message.
 */
public class WidgetMemProfile extends WidgetBase implements FBCompleteListener {

    /**
     * Defaults to "system" and is replaced by the session's login type in hasContainer. Only
     * "system" enables the avatar click, the QR-card entry, the points line and editable rows;
     * "facebook" hides the passwd row and skips reading userid.
     */
    String loginType = "system";
    String sessionId;
    private String memberUrl;
    /**
     * Value 1 from the plugin's points_yn shows the points line in the header and on the QR card,
     * but only for system login.
     */
    int pointsEnabled = 0;
    /**
     * Member code from member info; it is the QR content (with a tab appended) and the base of the
     * QR PNG file name.
     */
    String memberCode = "";
    /**
     * Names of fields that get a row, in config order, with photo-type fields and userid left out;
     * a row's tag is its index here.
     */
    List fieldNames = new ArrayList<>();
    /**
     * Maps every configured field name, including photo and userid, to its raw config map
     * (field_type, field_label, admin_yn, optional field_value).
     */
    Map fieldMap;
    private LinearLayout.LayoutParams fieldParams;
    private LinearLayout.LayoutParams labelParams;
    private LinearLayout.LayoutParams valueParams;
    private LinearLayout.LayoutParams arrowParams;
    HvImageView avatarView;
    Uri photoUri;
    ImageView qrcodeAvatar;
    EditText etOldPasswd;
    EditText etNewPasswd;

    /**
     * Read from the session's verify info in hasContainer, defaulting to 0 when absent.
     */
    int bindPhone;
    int bindEmail;


    /**
     * Parsed snapshot of the session's member info; pauseHelpers reloads it and saveMemberInfo
     * writes it back to the session.
     */
    ParamConfig memberData;

    RelativeLayout infoTab;
    LinearLayout updateTab; //修改資料
    LinearLayout changeTab; //修改密碼
    LinearLayout qrcodeTab;
    LinearLayout rootView;
    private LinearLayout infoContent;
    private HvImageView logoutButton;
    private TextView logoutText;
    EditText etExtra;
    String userId;
    String oldPasswd, newPasswd;
    /**
     * One of "info", "update", "change" or "qrcode"; onInit reads it to decide which tab to slide
     * away and detach.
     */
    String currentPage = "info";
    String currentField = ""; //目前正在更新或修改的字段名稱
    String pendingField = "";
    /**
     * 目前選取項目索引值。
     */
    int selectedIndex = -1;
    HvImageView ivPlaceholder;
    ProgressDialog progressDialog;
    LinearLayout mobileRow;
    MemberClient fieldAdapter;
    TextView tvHeader;

    private TextView userIdText;
    private HvImageView changeButton;

    /**
     * Recreated in doLogout so the Facebook login state can be checked.
     */
    FBFunction facebook;

    /**
     * Confirms logout, clears the member session, and also logs out of Facebook when that login is
     * active. If the Member config's authYn is "1" the app goes home; otherwise it records this
     * widget's plugin name and page id as the page target before opening the login page.
     */
    static void doLogout(WidgetMemProfile profile) {
        profile.showMessage(hvApp.getInstance().getStringRes("logout_success"));
        MemberSession.getInstance().logout();
        profile.facebook = new FBFunction(profile.activity, profile);
        if (profile.facebook.isLogin()) {
            profile.facebook.logout(ConfigManager.getInstance().getConfig("FaceBookId", "login"));
        }
        if (ConfigManager.getInstance().getConfig("Member", "authYn").equals("1")) {
            hvApp.getInstance().getCurrentActivityView().goHome();
        } else {
            MemberSession.getInstance().setPageTarget(profile.getPluginName(), profile.getPageId(), "");
            MemberSession.getInstance().openLoginPage();
        }
    }

    /**
     * Runs once from onLoad after the views are found, so the view fields it uses are already set.
     * It creates the photo and qrcode folders, wires the click listeners, loads session and plugin
     * data, then builds the header, the optional QR entry and the field rows.
     */
    private void hasContainer() {
        File photoDir = new File(getDataPath() + "/photo/");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File qrcDir = new File(getDataPath() + "/qrcode/");
        if (!qrcDir.exists()) {
            qrcDir.mkdirs();
        }
        // These listeners hold the widget so their handlers can call back into its helpers.
        infoTab.setOnClickListener(new ProfileHeaderNoopListener(this));
        changeTab.setOnClickListener(new ProfileFooterNoopListener(this));
        logoutButton.setOnClickListener(new ProfileLogoutClickListener(this));
        loginType = MemberSession.getInstance().getLoginType();
        Logger.info(getClass(), "logintype " + loginType);
        changeButton.setOnClickListener(new ProfileLogoutCheckClickListener(this));

        // Verify info is parsed separately from member info; only its BindPhone and BindEmail
        // flags are used.
        sessionId = MemberSession.getInstance().getLoginInfo();
        ParamConfig paramConfig = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
        bindPhone = paramConfig.getInt("BindPhone", 0);
        bindEmail = paramConfig.getInt("BindEmail", 0);

        memberData = new ParamConfig(MemberSession.getInstance().getMemberInfo());
        // For facebook login userId is never read from member info, so the userid label gets
        // whatever userId already holds.
        if (!loginType.equals("facebook")) {
            userId = memberData.getString("userid", "");
        }
        userIdText.setText(userId);
        memberCode = memberData.getString("code", "");

        // The Member plugin config's "member" section supplies the server url, the points flag,
        // the background image and the field list.
        ParamConfig param = new ParamConfig(ConfigManager.getInstance().getConfig("Member", "plugin"), "member");
        memberUrl = param.getString("url", "");
        pointsEnabled = param.getInt("points_yn", 0);
        String bgImg = param.getString("bgimg", "");
        // An empty bgimg gives a flat eeeeee background. Otherwise the raw resource name is the
        // part before the first dot, e.g. "bg_member.png" becomes "bg_member". Any exception in
        // the lookup falls back to the same color.
        if (TextUtils.isEmpty(bgImg)) {
            getContainer().setBackgroundColor(FileUtils.parseColor("eeeeee"));
        } else {
            try {
                int id = hvApp.getInstance().getRawRes(bgImg.split("\\.")[0]);
                getContainer().setBackgroundResource(id);
            } catch (Exception e) {
                e.printStackTrace();
                getContainer().setBackgroundColor(FileUtils.parseColor("eeeeee"));
            }
        }
        // Each entry is a Map describing one member field; its field_name is the key stored in
        // fieldMap.
        List fieldlist = param.getList("fields");
        fieldMap = new HashMap();

        Map paramConfig2;
        // With an empty field list nothing below runs: no adapter, no layout params, no header and
        // no rows.
        if (fieldlist.size() != 0) {
            for (int i = 0; i < fieldlist.size(); i++) {
                paramConfig2 = (Map) fieldlist.get(i);
                String fieldName = paramConfig2.get("field_name").toString();
                fieldMap.put(fieldName, fieldlist.get(i));
                // Photo-type fields and userid stay in fieldMap for lookups but get no row, since
                // the header already shows them.
                if (paramConfig2.get("field_type").toString().equals("photo") || fieldName.equals("userid")) {
                    continue;
                }

                fieldNames.add(fieldName);
            }
            // The adapter gets the server url and the same filtered name list the rows are built
            // from.
            fieldAdapter = new MemberClient(activity, memberUrl, fieldNames);
            // These params are shared by every row that buildFieldRows adds, so they must exist
            // before it runs; arrows are a fixed 16 by 25 pixels.
            fieldParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            fieldParams.setMargins(10, 0, 10, 0);
            labelParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(20, 20, 10, 20);
            valueParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            valueParams.setMargins(0, 20, 10, 20);
            valueParams.weight = 1;
            arrowParams = new LinearLayout.LayoutParams(16, 25);
            arrowParams.setMargins(0, 20, 20, 20);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            headerParams.setMargins(10, 10, 10, 20);
            // default info
            LinearLayout infoHeader = new LinearLayout(activity);

            avatarView = new HvImageView(activity);
            // Avatar is decoded with 150 as both sample argument and width, matching the 150
            // maximum bounds set next.
            loadPhoto(avatarView, 150, 150);
            avatarView.setMaxHeight(150);
            avatarView.setMaxWidth(150);
            avatarView.setAdjustViewBounds(true);

            // Only system accounts can replace their avatar from here.
            if (loginType.equals("system")) {
                // 更新頭像
                avatarView.setOnClickListener(new ProfileRefreshClickListener(this));
            }
            infoHeader.addView(avatarView);

            LinearLayout infoNameBox = new LinearLayout(activity);
            infoNameBox.setOrientation(LinearLayout.VERTICAL);
            infoNameBox.setGravity(Gravity.CENTER_VERTICAL);
            infoNameBox.setPadding(10, 0, 0, 0);
            TextView infoUserid = new TextView(activity);
            infoUserid.setTextColor(Color.BLACK);
            infoUserid.setTextSize(20);
            infoUserid.setText(memberData.getString("userid", ""));
            infoNameBox.addView(infoUserid);

            TextView infoName = new TextView(activity);
            infoName.setTextColor(Color.BLACK);
            infoName.setTextSize(20);
            infoName.setText(memberData.getString("name", ""));
            infoNameBox.addView(infoName);

            // Points appear only when the plugin enables them and the account is a system login; a
            // missing value shows 0.
            if (pointsEnabled == 1 && loginType.equals("system")) {
                TextView userpoint = new TextView(activity);

                userpoint.setTextColor(Color.BLACK);
                userpoint.setTextSize(20);
                String pointStr = hvApp.getInstance().getStringRes("member_points") + " : " + memberData.getInt("points", 0);
                userpoint.setText(pointStr);
                infoNameBox.addView(userpoint);
            }

            infoHeader.addView(infoNameBox);

            infoContent.addView(infoHeader, headerParams);
            // The QR-card entry is offered only for system login; tapping it goes through
            // ProfileOtherClickListener.
            if (loginType.equals("system")) {
                LinearLayout.LayoutParams qrcodeParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                qrcodeParams.setMargins(10, 0, 10, 20);
                LinearLayout qrcodeHeader = new LinearLayout(activity);
                qrcodeHeader.setGravity(Gravity.CENTER_VERTICAL);
                qrcodeHeader.setPadding(20, 20, 20, 20);
                LinearLayout.LayoutParams qrcodeLabelParams = new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT);
                qrcodeLabelParams.setMargins(20, 0, 10, 0);
                qrcodeLabelParams.weight = 1;
                TextView qrcodeLabel = new TextView(activity);
                qrcodeLabel.setTextColor(Color.BLACK);
                qrcodeLabel.setTextSize(16);
                qrcodeLabel.setText(hvApp.getInstance().getStringRes("member_qrcode_carte"));
                qrcodeHeader.addView(qrcodeLabel, qrcodeLabelParams);

                ImageView qrcodeArrow = new ImageView(activity);
                qrcodeArrow.setImageResource(hvApp.getInstance().getDrawableRes("mem_arrow"));

                qrcodeHeader.addView(qrcodeArrow, arrowParams);
                // 設定欄位背景
                qrcodeHeader.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
                qrcodeHeader.setOnClickListener(new ProfileOtherClickListener(this));

                infoContent.addView(qrcodeHeader, qrcodeParams);
            }

            // Needs fieldNames, fieldMap and the layout params set above, which is why it runs
            // last inside this branch.
            buildFieldRows();

        }
    }

    /**
     * Appends one horizontal row per name in fieldNames to infoContent: a black label, a gray
     * right-aligned single-line value that is cut with an ellipsis, and an arrow image. Rows that
     * pass the edit rule get the arrow drawable and a click listener. Each row's tag is its index
     * i in fieldNames.
     */
    private void buildFieldRows() {

        int show;
        int len = fieldNames.size();
        Logger.info(getClass(), " m_fields size " + len);
        for (int i = 0; i < len; i++) {
            String fieldName = (String) fieldNames.get(i);
            Map paramConfig;

            paramConfig = (Map) fieldMap.get(fieldName);
            String fieldType = paramConfig.get("field_type").toString();
            String adminYn = paramConfig.get("admin_yn").toString();
            // Facebook accounts have no local password, so the passwd row is skipped entirely.
            if (fieldName.equals("passwd") && loginType.equals("facebook")) {
                continue;
            }

            LinearLayout v = new LinearLayout(activity);
            v.setOrientation(LinearLayout.HORIZONTAL);
            TextView t = new TextView(activity);
            t.setText(paramConfig.get("field_label").toString());
            t.setTextColor(Color.BLACK);
            t.setTextSize(16);
            v.addView(t, labelParams);

            TextView fieldValue = new TextView(activity);

            fieldValue.setSingleLine();
            fieldValue.setEllipsize(TruncateAt.END);

            // For radio and select fields the stored value is an option key and the row shows that
            // option's label. Each option map's first key is compared. With options
            // [{"M":"Male"},{"F":"Female"}] and stored "F" the row shows "Female"; an empty or
            // unmatched value leaves the text blank.
            if (fieldType.equals("radio") || fieldType.equals("select")) {
                String dbValue = memberData.getString((String) fieldNames.get(i), "");
                if (!TextUtils.isEmpty(dbValue)) {
                    List options = new ArrayList<>();
                    if (paramConfig.get("field_value") != null
                            && !TextUtils.isEmpty(paramConfig.get("field_value").toString())) {
                        options = FileUtils.getListFromMap(paramConfig, "field_value");
                    }

                    for (int j = 0; j < options.size(); j++) {
                        Map option = (Map) options.get(j);
                        String key = (String) option.keySet().iterator().next();
                        if (key.equals(dbValue)) {
                            fieldValue.setText(option.get(key).toString());
                        }
                    }
                }

            } else {

                // Every other field type shows its stored string as is.
                fieldValue.setText(memberData.getString((String) fieldNames.get(i), ""));
            }
            fieldValue.setTextColor(Color.GRAY);
            fieldValue.setTextSize(16);
            fieldValue.setGravity(Gravity.RIGHT);
            v.addView(fieldValue, valueParams);

            ImageView nextArrow = new ImageView(activity);
            v.addView(nextArrow, arrowParams);

            // A row is editable when the login is system, the field is not userid and admin_yn is
            // "0". For example, system login with "name" and admin_yn "0" gives 1, while a
            // facebook login gives 0.
            show = (loginType.equals("system") && !fieldName.equals("userid")
                    && adminYn.equals("0")) ? 1 : 0;

            // Admin-locked mobile and email rows still become editable when the verify info has a
            // nonzero BindPhone or BindEmail, whatever the login type.
            if (fieldName.equals("mobile") && adminYn.equals("1")) {
                ParamConfig config = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
                if (config.getInt("BindPhone", 0) != 0) {
                    show = 1;
                }
            }
            if (fieldName.equals("email") && adminYn.equals("1")) {
                ParamConfig config = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
                if (config.getInt("BindEmail", 0) != 0) {
                    show = 1;
                }
            }

            if (show == 1) {
                nextArrow.setBackgroundResource(hvApp.getInstance().getDrawableRes("mem_arrow"));
                // The passwd row shows a change-password prompt instead of the stored value.
                if (fieldName.equals("passwd")) {
                    fieldValue.setText(hvApp.getInstance().getStringRes("member_chg_passwd"));
                }
                v.setOnClickListener(new ProfileItemClickListener(this));
            }
            infoContent.addView(v, fieldParams);
            v.setGravity(Gravity.CENTER_VERTICAL);
            // The tag lets the shared click listener tell rows apart by their position in
            // fieldNames.
            v.setTag(i);
            // Background shape follows position: a lone field gets full corners; otherwise the
            // first gets top corners, the last bottom corners and the rest middle. For 3 fields
            // that is top, mid, bottom.
            if (i == 0) {
                if (fieldNames.size() == 1) {
                    v.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
                } else {
                    v.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
                }
            } else if (i == fieldNames.size() - 1) {
                v.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
            } else {
                v.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
            }
        }
    }

    /**
     * Encodes memberCode plus a tab into a 250 by 250 QR bitmap and writes it as PNG to the data
     * path under the member code's name. A write failure is only printed, and the bitmap is still
     * returned. PNG is lossless, so the quality of 90 has no effect.
     */
    final Bitmap createQrBitmap() {
        BitmapUtil instance = BitmapUtil.getInstance();
        Bitmap rawQr = instance.createQrBitmap(memberCode + "\t", 250, 250);

        try {

            FileOutputStream fos = new FileOutputStream(getDataPath() + "/" + memberCode + ".png");
            rawQr.compress(CompressFormat.PNG, 90, fos);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rawQr;
    }

    /**
     * Posted to the UI thread so background tasks and click handlers can both call it.
     */
    final void showProgress() {
        activity.runOnUiThread(new ProfileProgressShowTask(this));
    }

    /**
     * Chooses the avatar source. An empty photo field uses the default_photo resource. Otherwise
     * the local cache path is the URL's file name for system login, or the login type plus ".png"
     * for others (e.g. facebook.png). A cached file is decoded directly; when it is missing the
     * default is shown now and a download is started. Whatever is decoded is rounded before
     * display.
     */
    private void loadPhoto(ImageView iv, int inSampleSize, int reqWidth) {
        String photoUrl;
        Bitmap bitmap = null;
        photoUrl = memberData.getString("photo", "");
        if (TextUtils.isEmpty(photoUrl)) {
            bitmap = ImageUtils.decodeSampledResource(hvApp
                    .getInstance().getDrawableRes("default_photo"), inSampleSize,
                    reqWidth, 101);
        } else {
            String photoPath = getDataPath() + "/photo/";
            String localPhotoPath;
            if (loginType.equals("system")) {
                localPhotoPath = photoPath + FileUtils.getFileName(photoUrl);
            } else {
                localPhotoPath = photoPath + loginType + ".png";
            }
            File file = new File(localPhotoPath);
            if (file.exists()) {
                try {
                    bitmap = ImageUtils.decodeFile(file, inSampleSize, reqWidth, 101);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                bitmap = ImageUtils.decodeSampledResource(hvApp
                        .getInstance().getDrawableRes("default_photo"), inSampleSize,
                        reqWidth, 101);
                downloadPhoto(iv, photoUrl, localPhotoPath, inSampleSize, reqWidth);
            }
        }
        iv.setImageBitmap(ImageUtils.toRoundedBitmap(bitmap));
    }

    /**
     * Fetches the photo on a new thread; ProfileImageLoadTask receives the target view and sizes
     * so it can save to savePath and show the result.
     */
    private void downloadPhoto(ImageView iv, String url, String savePath,
                               int inSampleSize, int reqWidth) {
        new Thread(new ProfileImageLoadTask(this, url, savePath, inSampleSize,
                reqWidth, iv)).start();
    }

    /**
     * Edits the field at the given fieldNames index. With no network it only shows the web_error
     * alert; otherwise it shows progress and runs ProfileUpdateTask on a new thread.
     */
    static void submitField(WidgetMemProfile profile, int index) {
        if (!DeviceUtils.isNetworkConnected()) {
            profile.showError(hvApp.getInstance().getStringRes("web_error"));
        } else {
            profile.showProgress();
            new Thread(new ProfileUpdateTask(profile, index)).start();
        }
    }

    /**
     * Fixed 100 by 100 decode for smaller avatar views such as the QR card.
     */
    static void loadSmallPhoto(WidgetMemProfile profile, ImageView iv) {
        profile.loadPhoto(iv, 100, 100);
    }

    /**
     * Downloads at the same 150 size the header avatar uses.
     */
    static void downloadLargePhoto(WidgetMemProfile profile, ImageView iv, String url, String savePath) {
        profile.downloadPhoto(iv, url, savePath, 150, 150);
    }

    /**
     * Lets background tasks show an alert with the server's message on the UI thread.
     */
    static void postResult(WidgetMemProfile profile, String msg) {
        profile.activity.runOnUiThread(new ProfileAlertTask(profile, msg));
    }

    /**
     * Copies both password inputs into the widget fields for the later update task, then gathers
     * every problem into one message. It passes only when both are non-empty and differ. For
     * example, old "abc" and new "abc" yields just the member_old_new message and returns false.
     */
    static boolean validatePasswords(WidgetMemProfile profile) {
        String error = "";
        profile.oldPasswd = profile.etOldPasswd.getText().toString();
        profile.newPasswd = profile.etNewPasswd.getText().toString();
        if (TextUtils.isEmpty(profile.oldPasswd)) {
            error += hvApp.getInstance().getStringRes("member_passwd_old_must");
        }
        if (TextUtils.isEmpty(profile.newPasswd)) {
            error += hvApp.getInstance().getStringRes("member_passwd_new_must");
        }
        if (!TextUtils.isEmpty(profile.oldPasswd) && !TextUtils.isEmpty(profile.newPasswd)
                && profile.newPasswd.equals(profile.oldPasswd)) {
            error += hvApp.getInstance().getStringRes("member_old_new");
        }
        if (!TextUtils.isEmpty(error)) {
            // drop the trailing separator of the last message
            profile.showError(error.substring(0, error.length() - 1));
            return false;
        }
        return true;
    }

    /**
     * Same network guard as submitField; ProfilePasswordUpdateTask reads oldPasswd and newPasswd
     * set by validatePasswords.
     */
    static void submitPasswordChange(WidgetMemProfile profile) {
        if (!DeviceUtils.isNetworkConnected()) {
            profile.showError(hvApp.getInstance().getStringRes("web_error"));
        } else {
            profile.showProgress();
            new Thread(new ProfilePasswordUpdateTask(profile)).start();
        }
    }

    /**
     * Offers gallery, camera and cancel in that order; ProfileChoiceListener receives the tapped
     * index.
     */
    static void showPhotoSourceDialog(WidgetMemProfile profile) {
        String[] items = {hvApp.getInstance().getStringRes("fromgallery"),
                hvApp.getInstance().getStringRes("takephotos"),
                hvApp.getInstance().getStringRes("cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(profile.activity);
        builder.setTitle(hvApp.getInstance().getStringRes("uploadimg"));
        builder.setItems(items, new ProfileChoiceListener(profile));
        builder.create().show();
    }

    /**
     * Builds the QR card only the first time, when qrcodeTab has no children, then slides it in.
     * The card holds a 100-pixel avatar, userid, member code, the optional points line and the QR
     * image. The image is decoded from the qrcode folder when that file exists, otherwise
     * generated by createQrBitmap.
     */
    static void showQrcodeTab(WidgetMemProfile profile) {
        if (profile.qrcodeTab.getChildCount() == 0) {
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(360, LayoutParams.WRAP_CONTENT);
            LinearLayout card = new LinearLayout(profile.activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            card.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
            LinearLayout cardHeader = new LinearLayout(profile.activity);
            cardHeader.setPadding(20, 20, 20, 20);
            profile.qrcodeAvatar = new ImageView(profile.activity);
            profile.loadPhoto(profile.qrcodeAvatar, 100, 100);
            profile.qrcodeAvatar.setMaxHeight(100);
            profile.qrcodeAvatar.setMaxWidth(100);
            profile.qrcodeAvatar.setAdjustViewBounds(true);
            cardHeader.addView(profile.qrcodeAvatar);
            LinearLayout cardInfo = new LinearLayout(profile.activity);
            cardInfo.setOrientation(LinearLayout.VERTICAL);
            cardInfo.setPadding(10, 0, 0, 0);
            TextView cardUserid = new TextView(profile.activity);
            cardUserid.setTextColor(Color.BLACK);
            cardUserid.setTextSize(16);
            cardUserid.setText(profile.memberData.getString("userid", ""));
            cardInfo.addView(cardUserid);
            TextView cardCode = new TextView(profile.activity);
            cardCode.setTextColor(Color.BLACK);
            cardCode.setTextSize(16);
            cardCode.setText(hvApp.getInstance().getStringRes("member_code") + " : "
                    + profile.memberData.getString("code", ""));
            cardInfo.addView(cardCode);
            if (profile.pointsEnabled == 1 && profile.loginType.equals("system")) {
                TextView cardPoints = new TextView(profile.activity);
                cardPoints.setTextColor(Color.BLACK);
                cardPoints.setTextSize(16);
                cardPoints.setText(hvApp.getInstance().getStringRes("member_points") + " : "
                        + profile.memberData.getInt("points", 0));
                cardInfo.addView(cardPoints);
            }
            cardHeader.addView(cardInfo);
            card.addView(cardHeader);
            LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            qrParams.setMargins(20, 20, 20, 20);
            ImageView qrImage = new ImageView(profile.activity);
            File qrFile = new File(profile.getDataPath() + "/qrcode/" + profile.memberCode + ".png");
            Bitmap qrBitmap = null;
            if (!qrFile.exists()) {
                qrBitmap = profile.createQrBitmap();
            } else {
                try {
                    qrBitmap = ImageUtils.decodeFile(qrFile, 250, 250, 101);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            qrImage.setImageBitmap(qrBitmap);
            card.addView(qrImage, qrParams);
            profile.qrcodeTab.addView(card, cardParams);
        }
        // ViewTransition modes are shared enum constants, so their views are set right before
        // play; the info tab is then swapped for the QR tab in rootView and the title bar is told
        // to show its back button.
        profile.currentPage = "qrcode";
        ViewTransition vt = ViewTransition.MODE_LEFT;
        vt.backView = profile.qrcodeTab;
        vt.frontView = profile.infoTab;
        vt.play();
        profile.rootView.removeView(profile.infoTab);
        profile.rootView.addView(profile.qrcodeTab);
        profile.setVisible(true);
        profile.sendMessage("Title", "showBack", null, null);
    }

    /**
     * Opens a single-choice dialog for currentField, which must already be set and present in
     * fieldMap. It fills parallel label and value arrays from field_value and preselects the
     * option whose key equals the stored value, or none (-1). With options [{"1":"A"},{"2":"B"}]
     * and stored "2" the checked index is 1. selectedIndex is reset so the confirm listener can
     * tell whether a choice was made.
     */
    static void showChoiceDialog(WidgetMemProfile profile, String title) {
        profile.selectedIndex = -1;
        String currentValue = profile.memberData.getString(profile.currentField, "");
        Map fieldConfig = (Map) profile.fieldMap.get(profile.currentField);
        List options = new ArrayList<>();
        if (fieldConfig.get("field_value") != null
                && !TextUtils.isEmpty(fieldConfig.get("field_value").toString())) {
            options = FileUtils.getListFromMap(fieldConfig, "field_value");
        }
        String[] labels = new String[options.size()];
        String[] values = new String[options.size()];
        int checkedIndex = -1;
        for (int i = 0; i < options.size(); i++) {
            Map option = (Map) options.get(i);
            String key = (String) option.keySet().iterator().next();
            values[i] = key;
            labels[i] = option.get(key).toString();
            checkedIndex = key.equals(currentValue) ? i : checkedIndex;
        }
        new AlertDialog.Builder(profile.activity).setTitle(title)
                .setSingleChoiceItems(labels, checkedIndex, new ProfileChoiceSelectListener(profile))
                .setPositiveButton(android.R.string.ok, new ProfileChoiceConfirmListener(profile, labels, values))
                .show();
    }

    /**
     * Shows a toast from any thread by posting to the UI thread.
     */
    final void showMessage(String msg) {
        activity.runOnUiThread(new ProfileToastTask(this, msg));
    }

    /**
     * Shows an alert dialog from any thread by posting to the UI thread.
     */
    final void showError(String msg) {
        activity.runOnUiThread(new ProfileLogoutAlertTask(this, msg));
    }

    /**
     * Rebuilds the session's member info as a flat JSON object in which every memberData key is
     * written with its getString value, defaulting to empty; a failing key is printed and left
     * out.
     */
    static void saveMemberInfo(WidgetMemProfile profile) {
        JSONObject object = new JSONObject();
        for (String key : (Set<String>) profile.memberData.getValues().keySet()) {
            try {
                object.putOpt(key, profile.memberData.getString(key, ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MemberSession.getInstance().setMemberInfo(object.toString());
    }

    /**
     * Dismisses the progress dialog on the UI thread once a background task ends.
     */
    static void hideProgress(WidgetMemProfile profile) {
        profile.activity.runOnUiThread(new ProfileProgressDismissTask(profile));
    }

    /**
     * Opens a date picker preset to the stored date, or to today when the field is empty.
     */
    static void showDatePicker(WidgetMemProfile profile) {
        Calendar calendar = Calendar.getInstance();
        String date = profile.memberData.getString(profile.currentField, "");
        if (!TextUtils.isEmpty(date)) {
            // stored as yyyy-MM-dd
            int year = Integer.valueOf(date.substring(0, 4));
            // The stored month is 1-based while Calendar months are 0-based, so "1990-03-15" sets
            // MONTH to 2.
            int month = Integer.valueOf(date.substring(5, 7));
            int day = Integer.valueOf(date.substring(8, 10));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        new DatePickerDialog(profile.activity, new ProfileDateSetListener(profile), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Acts as the back step from any sub-tab. It slides the info tab back over the tab named by
     * currentPage, detaches that tab, re-attaches infoTab and resets currentPage to "info". Then
     * it hides the widget and notifies the control. The title's back button is hidden only when
     * neither the control nor the current activity view can go back.
     */
    @Override
    public final void onInit() {
        Logger.error(getClass(), "goBack");
        ViewTransition vt = ViewTransition.MODE_RIGHT;
        vt.backView = infoTab;
        if (currentPage.equals("update")) {
            vt.frontView = updateTab;
        } else if (currentPage.equals("change")) {
            vt.frontView = changeTab;
        } else if (currentPage.equals("qrcode")) {
            vt.frontView = qrcodeTab;
        }
        vt.play();
        if (currentPage.equals("update")) {
            rootView.removeView(updateTab);
        } else if (currentPage.equals("change")) {
            rootView.removeView(changeTab);
        } else if (currentPage.equals("qrcode")) {
            rootView.removeView(qrcodeTab);
        }
        rootView.addView(infoTab);
        currentPage = "info";
        setVisible(false);
        getControl().onVisibilityChanged(false);

        if (!getControl().canGoBack() && !hvApp.getInstance().getCurrentActivityView().canGoBack()) {
            sendMessage("Title", "hideBack", null, this);
        }

    }

    /**
     * Inflates the member-center layout into the container, finds each view by resource name, and
     * detaches the sub-tabs so only the info tab shows at start. hasContainer runs last because it
     * uses the views found here.
     */
    @Override
    public final void onLoad() {

        ViewGroup.LayoutParams paramsFillParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootView = (LinearLayout) LayoutInflater.from(activity).inflate(
                hvApp.getInstance().getLayoutRes("pagewidget_membercenter"), null);
        getContainer().addView(rootView, paramsFillParent);

        infoTab = (RelativeLayout) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_tab_info"));

        infoContent = (LinearLayout) rootView.findViewById(hvApp.getInstance()
                .getIdRes("wmc_info_content"));

        logoutButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_btn_logout"));
        logoutText = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes("tv_logout"));

        changeTab = (LinearLayout) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_tab_change"));

        userIdText = (TextView) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_tv_userid"));
        etOldPasswd = (EditText) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_et_old"));
        etNewPasswd = (EditText) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_et_new"));

        changeButton = (HvImageView) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_btn_change"));

        qrcodeTab = (LinearLayout) rootView.findViewById(hvApp.getInstance().getIdRes(
                "wmc_tab_qrcode"));

        // Sub-tabs stay detached until a tab switch re-adds one to rootView.
        rootView.removeView(updateTab);
        rootView.removeView(changeTab);
        rootView.removeView(qrcodeTab);
        hasContainer();

    }

    /**
     * When the field being edited is mobile, member info is reloaded from the session and the
     * mobile row's second child, its value text, is refreshed.
     */
    @Override
    public final void pauseHelpers() {
        if (currentField.equals("mobile")) {
            memberData = new ParamConfig(MemberSession.getInstance()
                    .getMemberInfo());
            ((TextView) mobileRow.getChildAt(1)).setText(memberData.getString(
                    "mobile", ""));
        }

    }

    /**
     * Handles results only when RESULT_OK. Codes 500 and 501 send an image to PhotoCropper: the
     * returned data URI for 500, the stored photoUri for 501. Code 503 takes the bitmap in the
     * "data" extra, saves it as photo_cache.png and uploads it on a new thread. Any exception
     * while saving is printed and no upload starts.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 500) {
                PhotoCropper.crop(activity, data.getData());
            }
            if (requestCode == 501) {
                PhotoCropper.crop(activity, photoUri);
            }
            if (requestCode == 503) {
                // save the result
                Bundle extras = data.getExtras();
                if (extras != null) {
                    try {
                        Bitmap bitmap = (Bitmap) extras.getParcelable("data");

                        String cachePath = getDataPath() + "/photo/photo_cache.png";
                        FileOutputStream out = new FileOutputStream(cachePath);
                        bitmap.compress(CompressFormat.PNG, 100, out);
                        out.close();
                        new Thread(new ProfileUploadTask(this, cachePath)).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Facebook completion messages are not used; logout is handled directly in doLogout.
     */
    @Override
    public void complete(Message msg) {
    }

    /**
     * Nothing to do on start; all setup happens in onLoad.
     */
    @Override
    public final void onStart() {
    }
}
