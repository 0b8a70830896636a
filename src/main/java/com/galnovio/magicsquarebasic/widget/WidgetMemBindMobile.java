/*
 * Builds the mobile-binding page: onLoad inflates the SMS-verify layout, reads an optional "From"
 * value from the JsParam attribute, decides whether the email link is shown, and prefills the
 * mobile field from the member info. onStart builds a MemberClient from the Member plugin config,
 * reads the login info, and gives each click listener this widget. The static helpers check the
 * input and the network, post a progress dialog, then start a background thread for the SMS
 * request or the code submission. Dialogs, toasts and progress dismissal are all posted through
 * runOnUiThread, so background threads can call them. countingDown and countdownThread hold the
 * resend countdown state, which resumeHelpers and destroyHelpers reset.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.MemberSession;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.event.MemberClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号码
 */
public class WidgetMemBindMobile extends WidgetBase {
	EditText mobileEdit, codeEdit;
	HvImageView getCodeButton;
	MemberClient requestTask;
	TextView getCodeText;
	ProgressDialog progressDialog;
	private HvImageView referButton;
	private LinearLayout emailLayout;
	String mobileNumber, loginInfo, userId;
    /**
     * Defaults to "register", so with no JsParam "From" value the page behaves as in registration
     * and the mobile field is locked.
     */
    String fromPage = "register";
	/**
	 * Set to true by startCountdown and enableCountdown, and set back to false by showVoiceCode,
	 * resumeHelpers and destroyHelpers.
	 */
	boolean countingDown = false;
	Thread countdownThread = null;
	int count;

	@Override
	public final void onLoad() {
		View baseView = LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_verifysms"), null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getContainer().addView(baseView, lp);

		mobileEdit = (EditText) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_et_sms"));
		codeEdit = (EditText) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_et_code"));
		getCodeButton = (HvImageView) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_btn_get"));
		getCodeText = (TextView) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_tv_get"));
		referButton = (HvImageView) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_btn_refer"));
		emailLayout = (LinearLayout) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_go_email"));

		ImageView emailIcon = (ImageView) baseView.findViewById(hvApp.getInstance().getIdRes("wvs_iv_email"));
		ImageUtils.setTouchFeedback(emailLayout, emailIcon);

		// JsParam is optional; malformed JSON is only printed, and fromPage keeps its default.
		if (!TextUtils.isEmpty(getAttr("JsParam"))) {
			try {
				JSONObject jsonObj = new JSONObject(getAttr("JsParam"));
				if (jsonObj.has("From")) {
					fromPage = jsonObj.getString("From");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		int bindPhone;
		int bindEmail;
        ParamConfig paramConfig = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
        bindPhone = paramConfig.getInt("BindPhone", 0);
        bindEmail = paramConfig.getInt("BindEmail", 0);
        // The email link is shown only when both BindPhone and BindEmail are 2 and From is not
        // "update" (case ignored); for example, BindPhone 2 with BindEmail 1 keeps it hidden.
        if (bindPhone == 2 && bindEmail == 2 && !fromPage.equalsIgnoreCase("update")) {
            emailLayout.setVisibility(View.VISIBLE);
        }

		ParamConfig loginConfig = new ParamConfig(MemberSession.getInstance().getMemberInfo());
		userId = loginConfig.getString("userid", "");
		mobileEdit.setText(loginConfig.getString("mobile", ""));

		// In register mode the prefilled number cannot take focus, so the user cannot edit it.
		if (fromPage.equalsIgnoreCase("register")) {
			mobileEdit.setFocusable(false);
		}
	}

	@Override
	public final void onStart() {
		ParamConfig paramConfig = new ParamConfig(ConfigManager.getInstance().getConfig("Member", "plugin"), "member");
		String serviceUrl = paramConfig.getString("url", "");
		requestTask = new MemberClient(activity, serviceUrl, new ArrayList<>());
		loginInfo = MemberSession.getInstance().getLoginInfo();

		getCodeButton.setOnClickListener(new MobileBindClickListener(this));

		referButton.setOnClickListener(new SubmitMobileClickListener(this));

		emailLayout.setOnClickListener(new BindEmailClickListener(this));

	}

	@Override
	public final void resumeHelpers() {
		super.resumeHelpers();
		Logger.info(this.getClass(), "pause");
		// Only the flag and the reference are reset, so a resumed page starts with no countdown
		// marked as running.
		countingDown = false;
		if (countdownThread != null) {
			countdownThread = null;
		}
	}

	@Override
	public final void destroyHelpers() {
		super.destroyHelpers();
		countingDown = false;
		if (countdownThread != null) {
			countdownThread = null;
		}
	}

	@Override
	protected final void applyElementAttributes() {
		super.applyElementAttributes();
		// Copies JsParam from the element into the attribute map, where onLoad reads it with
		// getAttr.
		getAttributes().put("JsParam", element.getAttribute("JsParam"));
	}

	final void showMessage(final String msg) {
		// Each UI helper wraps its work in a task that holds this widget and posts it to the UI
		// thread.
		activity.runOnUiThread(new ErrorDialogTask2(this, msg));
	}

	final void hasContainer() {
		activity.runOnUiThread(new ProgressShowTask(this));
	}

	public final void showResult(final String result) {
		activity.runOnUiThread(new MobileToastTask(this, result));
	}

	// Reads the entered mobile number and requests an SMS code in the background.
	static void requestSmsCode(WidgetMemBindMobile widget) {
		// The number is read from the field on every request, not taken from the value prefilled
		// in onLoad.
		widget.mobileNumber = widget.mobileEdit.getText().toString();
		// Empty input is checked before the network, and only when both checks pass is the
		// progress dialog posted and the thread started.
		if (TextUtils.isEmpty(widget.mobileNumber)) {
			widget.showMessage(hvApp.getInstance().getStringRes("verify_sms_input"));
		} else if (!DeviceUtils.isNetworkConnected()) {
			widget.showMessage(hvApp.getInstance().getStringRes("web_error").toString());
		} else {
			widget.hasContainer();
			new Thread(new MobileVerifyTask(widget)).start();
		}
	}

	// Sends the entered verification code in the background.
	static void verifyCode(WidgetMemBindMobile widget) {
		String code = widget.codeEdit.getText().toString();
		if (TextUtils.isEmpty(code)) {
			widget.showMessage(hvApp.getInstance().getStringRes("verify_code_input"));
		} else if (!DeviceUtils.isNetworkConnected()) {
			widget.showMessage(hvApp.getInstance().getStringRes("web_error").toString());
		} else {
			widget.hasContainer();
			new Thread(new BindSubmitTask(widget, code)).start();
		}
	}

	static void dismissProgress(WidgetMemBindMobile widget) {
		widget.activity.runOnUiThread(new ProgressDismissTask(widget));
	}

	static void startCountdown(WidgetMemBindMobile widget) {
		// The flag is set before the thread starts, so countingDown is already true while the new
		// thread runs.
		widget.countingDown = true;
		widget.countdownThread = new Thread(new CountdownTask(widget));
		widget.countdownThread.start();
	}

	static void enableCountdown(WidgetMemBindMobile widget) {
		// Marks the countdown as running without starting any thread.
		widget.countingDown = true;
	}

	/**
	 * Called on the UI thread when the countdown has run out and the get-code button is offered
	 * again: the countdown is over.
	 */
	final void showVoiceCode() {
		countingDown = false;
	}
}
