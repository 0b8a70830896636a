/*
 * Runs a member login screen with an optional registration form built from configuration, and
 * handles Facebook login results. onLoad inflates the login layout, sets the background and shows
 * the register entry and a list of third-party logins, all driven by the "Member" plugin
 * configuration. onStart then reads the server URL, user-id type and terms flag, wires click
 * listeners and, when registration is on, builds the field map, the MemberClient and the field
 * rows. Login and registration check input first, then run network work on a new thread behind a
 * progress dialog, and post every UI change through runOnUiThread. onLoad must run before onStart,
 * because onStart reads memberConfig and the views that onLoad found.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.android.FBCompleteListener;
import com.facebook.android.FBFunction;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.view.HvWebView;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WidgetMemberLogin extends WidgetBase implements FBCompleteListener {
    
    /**
     * 1 while loginView is in the container and 2 while switchLayout is; switchView checks it and
     * flips it.
     */
    private int viewState = 1;
    /**
     * These three flags start at 0 and are overwritten in onLoad from "facebook_yn", "sina_yn" and
     * "qq_yn". Only the value 1 adds the provider to otherLogins.
     */
    private int facebookEnabled = 0;
    private int sinaEnabled = 0;
    private int qqEnabled = 0;
    
    /**
     * Set in onStart from "uid_type". In validateRegister, 1 makes the userid field be checked as
     * an email and 2 as a phone number; any other value skips the userid format check.
     */
    int userIdType = 0;
    
    /**
     * Read from "register_yn" in onLoad. Only "1" shows the register entry and makes onStart build
     * the registration form.
     */
    private String registerFlag;
    
    /**
     * Opened in onStart on the "data" file. The Facebook callback reads "access_token" from it, so
     * complete needs onStart to have run first.
     */
    private SharedPreferences preferences;
    
    ///Fields for Register ///
    private LinearLayout registerEntry;
    
    LinearLayout fieldsLayout;
    
    /**
     * Field name to input view: a RadioGroup for radio fields, put in by addRadioField;
     * validateRegister casts every other entry to EditText.
     */
    Map fieldViews = new HashMap();
    /**
     * Field name to its configuration map (field_type, field_label, field_value, field_required).
     * onStart fills it from every entry of "fields", including photo fields.
     */
    Map fieldMap;
    /**
     * Values collected for submission. validateRegister writes radio and text fields but skips
     * select fields, and showSelectDialog reads this map to preselect the current choice.
     */
    Map fieldValues = new HashMap();
    /**
     * Non-photo field names in configuration order. This order sets the row order, each row's
     * corner shape and the order of validation messages.
     */
    List fieldNames = new ArrayList();
    /**
     * Keys of the enabled providers, always in the order facebook, sina, qq.
     */
    List otherLogins = new ArrayList();
    
    /**
     * Reset to -1 every time a select dialog opens.
     */
    int selectedIndex = -1;
    
    com.galnovio.hvFrame.vm.ParamConfig memberConfig;
    
    com.galnovio.magicsquarebasic.event.MemberClient memberForm;
    
    FBFunction fbFunction;
    Oauth2AccessToken sinaToken;
    OAuthV2 qqAuth;
    
    ///Layout and parameters for register view ///
    LinearLayout.LayoutParams fieldParams;
    LinearLayout.LayoutParams buttonParams;
    private LinearLayout.LayoutParams rowParams;
    
    ScrollView scrollView;
    LinearLayout contentLayout;
    LinearLayout fieldsContainer;
    HvImageView imageLogo;
    HvImageView disagreeButton;
    HvWebView webView;
    
    private LinearLayout loginView;
    LinearLayout switchLayout;
    LinearLayout wrapperLayout;
    EditText userIdInput;
    EditText passwordInput;
    
    String serverUrl;
    String userId;
    String password;
    
    HvImageView backButton;
    private LinearLayout forgetEntry;
    private HvImageView loginButton;
    
    ///Flag to enable or disable click event ///
    int clickEnabled = 1;
    
    int termEnabled = 0;
    
    ProgressDialog progressDialog;
    
    /**
     * runOnUiThread posts the work, so showToast, showProgress and hideProgress can be called from
     * any thread.
     */
    public final void showToast(final String text) {
        activity.runOnUiThread(new ShowToastMessageTask(this, text));
    }
    
    final void showProgress() {
        activity.runOnUiThread(new ShowLoadingTask(this));
    }
    
    final void hideProgress() {
        activity.runOnUiThread(new DismissLoadingTask(this));
    }
    
    /**
     * Builds the Weibo client from the "Share" app key and URL and starts authorization on the
     * activity, with WeiboAuthCallback receiving the result.
     */
    static void loginSina(WidgetMemberLogin login) {
        com.galnovio.hvFrame.logging.Logger.info(login.getClass(), "loginSina");
        Weibo.getInstance(ConfigManager.getInstance().getConfig("Share", "sinaAppKey"),
                ConfigManager.getInstance().getConfig("Share", "sinaAppUrl")).authorize(login.activity, new WeiboAuthCallback(login, (byte) 0));
    }
    
    /**
     * Each call creates a new OAuthV2 from the "Share" key, secret and URL and stores it in
     * qqAuth, replacing any earlier one. The dialog then runs the authorization and reports to
     * TencentAuthCallback.
     */
    static void loginQQ(WidgetMemberLogin login) {
        com.galnovio.hvFrame.logging.Logger.info(login.getClass(), "loginQQ");
        String appKey = ConfigManager.getInstance().getConfig("Share", "qqAppKey");
        String appSecret = ConfigManager.getInstance().getConfig("Share", "qqAppSecret");
        String appUrl = ConfigManager.getInstance().getConfig("Share", "qqAppUrl");
        login.qqAuth = new OAuthV2(appKey, appSecret, appUrl);
        new com.galnovio.magicsquarebasic.view.OAuthDialog(login.activity, login.qqAuth, new TencentAuthCallback(login)).show();
    }
    
    /**
     * Walks fieldNames in order. Radio fields go to addRadioField; every other field gets a row
     * and a black 16-size label here, while the input view is built on the UI thread.
     */
    private void addFields() {
        Map field = null;
        int len = fieldNames.size();
        for (int i = 0; i < len; i++) {
            com.galnovio.hvFrame.logging.Logger.info(getClass(), "add field " + i + " " + (String) fieldNames.get(i));
            // onStart fills fieldNames and fieldMap together, so each name finds its entry.
            field = (Map) fieldMap.get(fieldNames.get(i));
            if (field.get("field_type").toString().equals("radio")) {
                this.addRadioField(field, i);
            } else {
                LinearLayout item = new LinearLayout(activity);
                item.setGravity(Gravity.CENTER_VERTICAL);
                
                // The row background depends on position. With three fields the rows get
                // shape_top_corner, shape_mid_corner and shape_bottom_corner; a single field gets
                // shape_corner.
                if (i == 0) {
                    if (fieldNames.size() == 1) {
                        item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
                    } else {
                        item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
                    }
                } else if (i == fieldNames.size() - 1) {
                    item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
                } else {
                    item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
                }
                
                TextView label = new TextView(activity);
                label.setText(field.get("field_label").toString());
                label.setTextColor(Color.BLACK);
                label.setTextSize(16);
                
                LinearLayout.LayoutParams lab_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                
                // The index goes along with the row so the UI-thread task can build and attach
                // this field's input view.
                activity.runOnUiThread(new FieldViewBuilder(this, i, field, item, label, lab_lp));
            }
        }
    }
    
    /**
     * The clicked view's tag holds the field name. The options in field_value are single-entry
     * maps from key to label. The checked index is the option whose key equals the stored value,
     * or -1, which preselects nothing. Example: options [{"m":"Male"},{"f":"Female"}] with stored
     * "f" give labels [Male, Female], keys [m, f] and checked 1. The keys and labels go to the OK
     * listener.
     */
    static void showSelectDialog(WidgetMemberLogin login, View view) {
        login.selectedIndex = -1;
        String fieldName = String.valueOf(view.getTag());
        // A field with no stored value uses "", which matches no key, so the dialog opens with
        // nothing checked.
        String current = login.fieldValues.containsKey(fieldName) ? ((String) login.fieldValues.get(fieldName)).toString() : "";
        Map field = (Map) login.fieldMap.get(fieldName);
        List list = new ArrayList();
        if (field.get("field_value") != null && !TextUtils.isEmpty(field.get("field_value").toString())) {
            list = FileUtils.getListFromMap(field, "field_value");
        }
        String[] labels = new String[list.size()];
        String[] keys = new String[list.size()];
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            // Only the first key the iterator returns is used. An option map with more than one
            // entry adds just that one key.
            String key = (String) map.keySet().iterator().next();
            keys[i] = key;
            labels[i] = map.get(key).toString();
            // If several options have the same key, the last one wins.
            checked = key.equals(current) ? i : checked;
        }
        new AlertDialog.Builder(login.activity).setTitle(field.get("field_label").toString())
                .setSingleChoiceItems(labels, checked, new ItemChoiceListener(login))
                .setPositiveButton(android.R.string.ok, new ChoiceSaveListener(login, fieldName, keys, view, labels)).show();
    }
    
    static void attachSelectListener(WidgetMemberLogin login, EditText text) {
        text.setOnClickListener(new LoginClickListener(login));
    }
    
    /**
     * Builds a row with a label and a horizontal RadioGroup. The buttons show only the labels;
     * validateRegister later maps the checked label back to its key.
     */
    private void addRadioField(final Map field, int index) {
        LinearLayout item = new LinearLayout(activity);
        item.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(activity);
        label.setText(field.get("field_label").toString());
        label.setTextColor(Color.BLACK);
        label.setTextSize(16);
        
        final RadioGroup rg = new RadioGroup(activity);
        rg.setOrientation(RadioGroup.HORIZONTAL);
        
        // The group goes into fieldViews right away, before the UI-thread post, so
        // validateRegister can find it by the field's name.
        fieldViews.put(fieldNames.get(index), rg);
        
        List list = new ArrayList();
        if (field.get("field_value") != null && !TextUtils.isEmpty(field.get("field_value").toString())) {
            list = FileUtils.getListFromMap(field, "field_value");
        }
        
        // Options are added in field_value order. An empty or missing field_value leaves the group
        // with no buttons.
        for (int i = 0; i < list.size(); i++) {
            Map map = (Map) list.get(i);
            String key = (String) map.keySet().iterator().next();
            
            RadioButton rb = new RadioButton(activity);
            rb.setText(map.get(key).toString());
            rb.setTextColor(Color.BLACK);
            rg.addView(rb);
        }
        
        // Radio rows count in the same index as the other rows, so corner shapes stay continuous
        // across mixed field types.
        if (index == 0) {
            if (fieldNames.size() == 1) {
                item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_corner"));
            } else {
                item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_top_corner"));
            }
        } else if (index == fieldNames.size() - 1) {
            item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_bottom_corner"));
        } else {
            item.setBackgroundResource(hvApp.getInstance().getDrawableRes("shape_mid_corner"));
        }
        
        activity.runOnUiThread(new GroupViewAdder(this, item, label, rg));
    }
    
    static void attachPickListener(WidgetMemberLogin login, EditText text) {
        text.setOnClickListener(new BirthdayPickerClickListener(login));
    }
    
    static boolean isEmail(String email) {
        Pattern mPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = mPattern.matcher(email);
        return matcher.matches();
    }
    
    /**
     * Sets the click flag to 0; no code in this class sets it back to 1.
     */
    static void disableClick(WidgetMemberLogin login) {
        login.clickEnabled = 0;
    }
    
    /**
     * Copies both inputs into userId and password, where they stay after the method returns. Each
     * missing value adds its resource message; if any message was added, the error is shown and
     * the method returns false.
     */
    static boolean validateLogin(WidgetMemberLogin login) {
        String message = "";
        login.userId = login.userIdInput.getText().toString();
        login.password = login.passwordInput.getText().toString();
        if (TextUtils.isEmpty(login.userId)) {
            message = message + hvApp.getInstance().getStringRes("member_userid_must");
        }
        if (TextUtils.isEmpty(login.password)) {
            message = message + hvApp.getInstance().getStringRes("member_passwd_must");
        }
        if (!TextUtils.isEmpty(message)) {
            // drop the trailing separator of the last message
            login.showError(message.substring(0, message.length() - 1));
            return false;
        }
        return true;
    }
    
    /**
     * Without a network connection it shows web_error and starts no thread. Otherwise the progress
     * dialog is posted before the LoginTask thread starts.
     */
    static void doLogin(WidgetMemberLogin login) {
        if (!DeviceUtils.isNetworkConnected()) {
            login.showError(hvApp.getInstance().getStringRes("web_error").toString());
        } else {
            login.showProgress();
            new Thread(new LoginTask(login)).start();
        }
    }
    
    /**
     * Checks every field in fieldNames and collects all messages into one error. It also writes
     * fieldValues as it goes, so values are stored even when validation fails.
     */
    static boolean validateRegister(WidgetMemberLogin login) {
        boolean valid = false;
        String message = "";
        int len = login.fieldNames.size();
        for (int i = 0; i < len; i++) {
            String fieldName = (String) login.fieldNames.get(i);
            Map field = (Map) login.fieldMap.get(fieldName);
            String fieldType = field.get("field_type").toString();
            int required = FileUtils.getIntFromMap(field, "field_required", 0);
            // For a radio field it finds the checked button and maps its label back to a key
            // through field_value. If no button is checked, or no option label matches, the value
            // stays "".
            if (fieldType.equals("radio")) {
                List list = new ArrayList();
                if (field.get("field_value") != null && !TextUtils.isEmpty(field.get("field_value").toString())) {
                    list = FileUtils.getListFromMap(field, "field_value");
                }
                RadioGroup group = (RadioGroup) login.fieldViews.get(fieldName);
                String value = "";
                // key of the option whose label matches the checked button
                checked:
                for (int j = 0; j < group.getChildCount(); j++) {
                    RadioButton button = (RadioButton) group.getChildAt(j);
                    if (button.isChecked()) {
                        String text = button.getText().toString();
                        for (int k = 0; k < list.size(); k++) {
                            Map map = (Map) list.get(k);
                            String key = (String) map.keySet().iterator().next();
                            if (text.equals(map.get(key).toString())) {
                                value = key;
                                break checked;
                            }
                        }
                        break;
                    }
                }
                // An empty radio value is reported only when field_required is 1.
                if (TextUtils.isEmpty(value) && required == 1) {
                    message = message + hvApp.getInstance().getStringRes("member_must").toString()
                            + field.get("field_label").toString() + "!\n\r";
                }
                login.fieldValues.put(fieldName, value);
            } else {
                String value = ((EditText) login.fieldViews.get(fieldName)).getText().toString();
                if (TextUtils.isEmpty(value)) {
                    // userid and passwd are always required, whatever field_required says. Other
                    // fields need field_required set to 1.
                    if (fieldName.equals("userid") || fieldName.equals("passwd") || required == 1) {
                        message = message + hvApp.getInstance().getStringRes("member_must").toString()
                                + field.get("field_label").toString() + "!\n\r";
                    }
                } else if (fieldName.equals("userid")) {
                    // A non-empty userid is checked only against userIdType. The email and phone
                    // type checks below apply only to fields other than userid.
                    if (login.userIdType == 1) {
                        if (!isEmail(value)) {
                            message = message + hvApp.getInstance().getStringRes("member_userid_email_format").toString() + "\n\r";
                        }
                    } else if (login.userIdType == 2 && !PhoneNumberUtils.isGlobalPhoneNumber(value) && value.length() > 9) {
                        message = message + hvApp.getInstance().getStringRes("member_userid_phone_format").toString() + "\n\r";
                    }
                } else if (fieldType.equals("email") && !isEmail(value)) {
                    message = message + hvApp.getInstance().getStringRes("member_email_format_error").toString() + "\n\r";
                } else if (fieldType.equals("phone") && !PhoneNumberUtils.isGlobalPhoneNumber(value) && value.length() > 9) {
                    message = message + hvApp.getInstance().getStringRes("member_phone_format_error").toString() + "\n\r";
                }
                // Select fields are not written here, so their entry in fieldValues keeps whatever
                // it held before.
                if (!fieldType.equals("select")) {
                    login.fieldValues.put(fieldName, value);
                }
            }
        }
        if (!TextUtils.isEmpty(message)) {
            // Each message ends in "\n\r"; cutting the last two characters removes that break
            // after the final entry.
            login.showError(message.substring(0, message.length() - 2));
        } else {
            valid = true;
        }
        return valid;
    }
    
    /**
     * Same order as doLogin: the network check, then progress, then a RegisterTask thread.
     */
    static void doRegister(WidgetMemberLogin login) {
        if (!DeviceUtils.isNetworkConnected()) {
            login.showError(hvApp.getInstance().getStringRes("web_error").toString());
        } else {
            login.showProgress();
            new Thread(new RegisterTask(login)).start();
        }
    }
    
    /**
     * Reads the bind flags from the session's verify info. BindPhone 1 while the phone is unbound
     * opens the bindmobile page. Otherwise, BindEmail 1 while the email is unbound opens
     * bindemail. If both flags are 2 and neither is bound, bindmobile opens again. Every other
     * case finishes the login; for example, BindPhone 2 with BindEmail 0 finishes it.
     */
    public final void hasContainer() {
        String info = MemberSession.getInstance().getVerifyInfo();
        com.galnovio.hvFrame.vm.ParamConfig param = new com.galnovio.hvFrame.vm.ParamConfig(info);
        int bind_mobile = param.getInt("BindPhone", 0);
        int is_bind_mobile = param.getInt("BindedPhone", 0);
        if (bind_mobile == 1 && is_bind_mobile == 0) {
            com.galnovio.hvFrame.vm.PageAction action = new com.galnovio.hvFrame.vm.PageAction("local", "bindmobile");
            action.setContainer(getControl());
            // The page receives From "login" inside LoginParam, and opens in this widget's
            // control.
            String paramString = "{\"LoginParam\":{\"From\":\"login\"}}";
            action.setParam(paramString);
            action.doAction();
        } else {
            int bind_email = param.getInt("BindEmail", 0);
            int is_bind_email = param.getInt("BindedEmail", 0);
            if (bind_email == 1 && is_bind_email == 0) {
                com.galnovio.hvFrame.vm.PageAction action = new com.galnovio.hvFrame.vm.PageAction("local", "bindemail");
                action.setContainer(getControl());
                String paramString = "{\"LoginParam\":{\"From\":\"login\"}}";
                action.setParam(paramString);
                action.doAction();
            } else if (bind_mobile == 2 && is_bind_mobile == 0 && bind_email == 2 && is_bind_email == 0) {
                com.galnovio.hvFrame.vm.PageAction action = new com.galnovio.hvFrame.vm.PageAction("local", "bindmobile");
                action.setContainer(getControl());
                String paramString = "{\"LoginParam\":{\"From\":\"login\"}}";
                action.setParam(paramString);
                action.doAction();
            } else {
                finishLogin();
            }
        }
    }
    
    /**
     * The error dialog task is posted to the UI thread, so the validators and network paths can
     * call it from any thread.
     */
    final void showError(final String errorMessage) {
        activity.runOnUiThread(new RegisterAlertTask(this, errorMessage));
    }
    
    public final void finishLogin() {
        activity.runOnUiThread(new LogoutTask(this));
    }
    
    /*
     * Facebook Login callback
     */
    @Override
    public void complete(Message msg) {
        // Message codes other than 500 and 504 are ignored. On 500, progress is shown and user
        // data is requested; 504 is handled below.
        switch (msg.what) {
            case 500:
                showProgress();
                fbFunction.requestUserData();
                break;
            case 504:
                // Builds meminfo with userid and name both taken from getUseName, plus the email.
                // logininfo is the stored "access_token", or "" if none was saved. It saves this
                // as a "facebook" login, then hides progress, shows a toast, finishes the login
                // and starts FacebookLoginTask.
                try {
                    String email;
                    JSONObject infoObj = new JSONObject();
                    
                    infoObj.put("userid", fbFunction.getUseName());
                    infoObj.put("name", fbFunction.getUseName());
                    email = fbFunction.getUseEmail();
                    infoObj.put("email", email);
                    
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("meminfo", infoObj);
                    jsonObj.put("logininfo", preferences.getString("access_token", ""));
                    MemberSession.getInstance().saveLogin("facebook", jsonObj.toString());
                    
                    hideProgress();
                    showToast(hvApp.getInstance().getStringRes("login_success").toString());
                    finishLogin();
                    com.galnovio.hvFrame.logging.Logger.info(getClass(), "regFacebook");
                    new Thread(new FacebookLoginTask(this)).start();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                break;
        }
    }
    
    /**
     * From state 1 it plays MODE_LEFT and swaps loginView out for switchLayout. When termEnabled
     * is 1, contentLayout is shown and scrollView hidden; otherwise scrollView is shown. From
     * state 2 it plays MODE_RIGHT and swaps back.
     */
    public void switchView(Map params, final com.galnovio.hvFrame.vm.WidgetBase target) {
        if (this.viewState == 1) {
            ViewTransition animation = ViewTransition.MODE_LEFT;
            // MODE_LEFT is a static instance, so this listener stays on it for every later use of
            // MODE_LEFT.
            animation.setListener(new LoginAnimationEndListener(this));
            if (termEnabled == 1) {
                contentLayout.setVisibility(ViewGroup.VISIBLE);
                scrollView.setVisibility(ViewGroup.GONE);
            } else {
                scrollView.setVisibility(ViewGroup.VISIBLE);
            }
            
            animation.backView = switchLayout;
            animation.frontView = loginView;
            animation.play();
            
            getContainer().removeView(loginView);
            getContainer().addView(switchLayout);
            this.viewState = 2;
        } else {
            // No listener is set here, so the return transition uses whatever listener MODE_RIGHT
            // already holds.
            ViewTransition animation = ViewTransition.MODE_RIGHT;
            animation.backView = loginView;
            animation.frontView = switchLayout;
            animation.play();
            
            getContainer().removeView(switchLayout);
            getContainer().addView(this.loginView);
            this.viewState = 1;
        }
    }
    
    @Override
    protected final void applyElementAttributes() {
        // The superclass fills the attribute map first; then the element's JsParam is added to it
        // under the same key.
        super.applyElementAttributes();
        Map temp = getAttributes();
        String str = element.getAttribute("JsParam");
        temp.put("JsParam", str);
    }
    
    @Override
    public final void onLoad() {
        RelativeLayout.LayoutParams wrapFullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated without a parent and then added to the container at full width
        // and height.
        loginView = (LinearLayout) inflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_login"), null);
        
        getContainer().addView(loginView, wrapFullParams);
        userIdInput = (EditText) loginView.findViewById(hvApp.getInstance().getIdRes("wl_userid"));
        passwordInput = (EditText) loginView.findViewById(hvApp.getInstance().getIdRes("wl_passwd"));
        
        loginButton = (HvImageView) loginView.findViewById(hvApp.getInstance().getIdRes("wl_login"));
        registerEntry = (LinearLayout) loginView.findViewById(hvApp.getInstance().getIdRes("wl_go_register"));
        forgetEntry = (LinearLayout) loginView.findViewById(hvApp.getInstance().getIdRes("wl_go_forget"));
        

        ImageView tv_forgetPwd = (ImageView) loginView.findViewById(hvApp.getInstance().getIdRes("iv_forgetPwd"));
        ImageUtils.setTouchFeedback(forgetEntry, tv_forgetPwd);
        
        ImageView iv_register = (ImageView) loginView.findViewById(hvApp.getInstance().getIdRes("iv_go_register"));
        ImageUtils.setTouchFeedback(registerEntry, iv_register);
        
        com.galnovio.hvFrame.device.ConfigManager cfgManager = com.galnovio.hvFrame.device.ConfigManager.getInstance();
        // memberConfig is created here and onStart reads it, so onLoad has to run first.
        memberConfig = new com.galnovio.hvFrame.vm.ParamConfig(cfgManager.getConfig("Member", "plugin"), "member");
        String memberParam = memberConfig.getString("bgimg", "");
        // If the configured image fails to load, or none is configured, the background falls back
        // to color eeeeee.
        if (!TextUtils.isEmpty(memberParam)) {
            try {
                ImageUtils.loadBackground(getContainer(), memberParam, getWidth(), getHeight());
            } catch (Exception e) {
                e.printStackTrace();
                getContainer().setBackgroundColor(FileUtils.parseColor("eeeeee"));
                
            }
        } else {
            getContainer().setBackgroundColor(FileUtils.parseColor("eeeeee"));
        }
        
        
        registerFlag = memberConfig.getString("register_yn", "0");
        if (registerFlag.equals("1")) {
            registerEntry.setVisibility(View.VISIBLE);
        }
        facebookEnabled = memberConfig.getInt("facebook_yn", facebookEnabled);
        sinaEnabled = memberConfig.getInt("sina_yn", sinaEnabled);
        qqEnabled = memberConfig.getInt("qq_yn", qqEnabled);
        
        ListView otherLogin = null;
        LinearLayout ll_other = null;
        
        // Only a value of exactly 1 enables a provider, and each enabled one adds one row to the
        // list below.
        if (facebookEnabled == 1) {
            otherLogins.add("facebook");
        }
        if (sinaEnabled == 1) {
            otherLogins.add("sina");
        }
        if (qqEnabled == 1) {
            otherLogins.add("qq");
        }
        
        // The other-login section and its list are wired up only when at least one provider is
        // enabled.
        if (otherLogins.size() > 0) {
            ll_other = (LinearLayout) loginView.findViewById(hvApp.getInstance().getIdRes("wl_ll_other"));
            ll_other.setVisibility(View.VISIBLE);
            otherLogin = (ListView) loginView.findViewById(hvApp.getInstance().getIdRes("wl_lv_other"));
            otherLogin.setAdapter(new LoginMethodAdapter(this, (byte) 0));
            otherLogin.setOnItemClickListener(new LoginItemClickListener(this));
        }
    }
    
    
    @Override
    public final void onStart() {
        // The URL, user-id type and terms flag keep their earlier values when their keys are
        // missing.
        serverUrl = memberConfig.getString("url", "");
        userIdType = memberConfig.getInt("uid_type", userIdType);
        termEnabled = memberConfig.getInt("term_yn", termEnabled);
        
        forgetEntry.setOnClickListener(new ForgotPasswordClickListener(this));
        loginButton.setOnClickListener(new LoginButtonClickListener(this));
        
        preferences = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Registration is set up only when registerFlag is "1"; otherwise MemberClient gets a null
        // field list.
        if ("1".equals(registerFlag)) {
            registerEntry.setOnClickListener(new SwitchViewClickListener(this));
            List registerFields = memberConfig.getList("fields");
            fieldMap = new HashMap();
            // When "fields" is empty, no MemberClient is created and no form is built.
            if (registerFields.size() != 0) {
                for (int i = 0; i < registerFields.size(); i++) {
                    Map field = (Map) registerFields.get(i);
                    String fname = field.get("field_name").toString();
                    fieldMap.put(fname, registerFields.get(i));
                    
                    // Photo fields stay in fieldMap but get no row and are not validated.
                    if (!field.get("field_type").toString().equals("photo")) {
                        fieldNames.add(fname);
                    }
                }
                memberForm = new com.galnovio.magicsquarebasic.event.MemberClient(activity, serverUrl, fieldNames);
                
                fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                fieldParams.setMargins(10, 0, 10, 0);
                
                buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(10, 10, 10, 10);
                
                rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(0, 10, 10, 10);
                
                // The register layout is inflated on the UI thread. Meanwhile this thread creates
                // fieldsContainer and calls addFields, which posts its own row tasks.
                activity.runOnUiThread(new RegisterViewInflater(this));
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fieldsContainer = new LinearLayout(activity);
                fieldsContainer.setLayoutParams(params);
                fieldsContainer.setOrientation(LinearLayout.VERTICAL);
                addFields();
            }
        } else {
            memberForm = new com.galnovio.magicsquarebasic.event.MemberClient(activity, serverUrl, null);
        }
    }
    
}
