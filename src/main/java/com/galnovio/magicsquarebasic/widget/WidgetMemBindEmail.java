/*
 * Binds an email address to the logged-in member. onLoad inflates the form and reads an optional
 * From value from JsParam, defaulting to register. It shows the SMS link only under a specific
 * verify setting and prefills the member's email. onStart creates a MemberClient for the member
 * plugin's URL and wires the send button and SMS link. On send, submitEmail validates the input,
 * shows a progress dialog and runs BindEmailTask on a background thread. The dialog, toast and
 * progress helpers post their work to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetMemBindEmail extends WidgetBase {
	EditText emailInput;
	private HvImageView sendButton;

	MemberClient bindRequest;
	String userId;
	ProgressDialog progressDialog;
	String emailAddress;
	String sessionToken;
	/**
	 * Defaults to register and is replaced by JsParam's From value. register locks the email
	 * field, and update keeps the SMS link hidden.
	 */
	String bindFrom = "register";
	private LinearLayout smsLayout;

	/**
	 * Checks in order: non-empty, then format, then network. Each failure shows one message and
	 * stops. Only when all pass is the progress dialog posted and BindEmailTask started on a new
	 * thread.
	 */
	static void submitEmail(WidgetMemBindEmail email) {
		email.emailAddress = email.emailInput.getText().toString();
		if (TextUtils.isEmpty(email.emailAddress)) {
			email.showMessage(hvApp.getInstance().getStringRes("verify_eamil_input"));
		} else {
			String address = email.emailAddress;
			// The pattern needs word characters, an @, and at least one dot-separated part after
			// the domain, so an address with no dot after the @ is rejected.
			if (!Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(address).matches()) {
				email.showMessage(hvApp.getInstance().getStringRes("verify_email_format"));
			} else if (!DeviceUtils.isNetworkConnected()) {
				email.showMessage(hvApp.getInstance().getStringRes("web_error").toString());
			} else {
				email.activity.runOnUiThread(new ShowProgressTask(email));
				new Thread(new BindEmailTask(email)).start();
			}
		}
	}

	static void dismissProgress(WidgetMemBindEmail email) {
		email.activity.runOnUiThread(new DismissProgressTask(email));
	}

	/**
	 * Posts an ErrorDialogTask, so the dialog is shown on the UI thread whichever thread calls
	 * this.
	 */
	final void showMessage(String message) {
		activity.runOnUiThread(new ErrorDialogTask(this, message));
	}

	@Override
	protected final void applyElementAttributes() {
		super.applyElementAttributes();

		// Copies the JsParam element attribute into the attributes that onLoad reads through
		// getAttr.
		getAttributes().put("JsParam", element.getAttribute("JsParam"));
	}

	public final void showResult(String result) {
		activity.runOnUiThread(new ShowToastTask(this, result));
	}

	@Override
	public final void onLoad() {
		View localView = LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_verifyemail"), null);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getContainer().addView(localView, localLayoutParams);

		emailInput = (EditText)localView.findViewById(hvApp.getInstance().getIdRes("wve_et_email"));
		sendButton = (HvImageView)localView.findViewById(hvApp.getInstance().getIdRes("wve_btn_send"));
		smsLayout = (LinearLayout)localView.findViewById(hvApp.getInstance().getIdRes("wve_go_sms"));
		ImageView imageView = (ImageView)localView.findViewById(hvApp.getInstance().getIdRes("wve_iv_sms"));
		ImageUtils.setTouchFeedback(smsLayout, imageView);
		// Malformed JSON is printed, and bindFrom keeps its default.
		if(!TextUtils.isEmpty(getAttr("JsParam"))){
			try {
				JSONObject jsonObject = new JSONObject(getAttr("JsParam"));
				if(jsonObject.has("From")){
					bindFrom = jsonObject.getString("From");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ParamConfig verifyConfig = new ParamConfig(MemberSession.getInstance().getVerifyInfo());
		int i = verifyConfig.getInt("BindPhone", 0);
		int j = verifyConfig.getInt("BindEmail", 0);
		// The SMS link appears only when BindPhone and BindEmail are both 2 and the screen is not
		// in update mode.
		if ((i == 2) && (j == 2) && ( ! bindFrom.equalsIgnoreCase("update"))){
			smsLayout.setVisibility(View.VISIBLE);
		}

		ParamConfig memberConfig = new ParamConfig(MemberSession.getInstance().getMemberInfo());
		userId = memberConfig.getString("userid", "");

		String email = memberConfig.getString("email", "");
		emailInput.setText(email);
		// In register mode the prefilled address cannot be edited.
		if (bindFrom.equalsIgnoreCase("register")){
			emailInput.setFocusable(false);
		}
	}

	@Override
	public final void onStart()
	{
		// The service URL comes from the member plugin config and is empty when missing.
		// MemberClient gets an empty list.
		ParamConfig urlConfig = new ParamConfig(
				ConfigManager.getInstance().getConfig("Member", "plugin"), "member");
		String serviceURL = urlConfig.getString("url", "");
		bindRequest =
			new MemberClient(activity, serviceURL, new ArrayList());
		sessionToken = MemberSession.getInstance().getLoginInfo();

		sendButton.setOnClickListener(new SubmitEmailClickListener(this));
		smsLayout.setOnClickListener(new BindMobileClickListener(this));
	}
}
