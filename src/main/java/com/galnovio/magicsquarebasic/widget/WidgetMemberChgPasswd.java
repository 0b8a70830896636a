/*
 * Builds the change-password page: onLoad inflates the layout, finds the user-id, old-password and
 * new-password fields and the button, and gives the button's click listener this widget. onStart
 * reads the member service URL from the Member plugin config and the saved login info from the
 * "data" shared preferences. validateInput checks the login and the fields and reports any
 * problems through showMessage. submitChange checks the network, posts a progress dialog and runs
 * ChangePasswordTask on a new thread. Alerts, toasts and progress dismissal are posted with
 * runOnUiThread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;

/**
 * 修改密码
 */
public class WidgetMemberChgPasswd extends WidgetBase {

  /**
   * validateInput copies the field contents into these members, so they hold the values from the
   * last check.
   */
  String url, userIdInput, oldPasswdInput, newPasswdInput, loginInfo;
  EditText userIdEdit, oldPasswdEdit, newPasswdEdit;
  private Button changeButton;
  ProgressDialog progressDialog;
  private SharedPreferences preferences;

  @Override
  public final void onLoad() {
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    final View baseView = LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_change"), null);
    getContainer().addView(baseView, lp);

    // The views are looked up through the container, which holds the inflated layout once it has
    // been added.
    userIdEdit = (EditText) getContainer().findViewById(hvApp.getInstance().getIdRes("wc_userid"));
    oldPasswdEdit = (EditText) getContainer().findViewById(hvApp.getInstance().getIdRes("wc_passwd_old"));
    newPasswdEdit = (EditText) getContainer().findViewById(hvApp.getInstance().getIdRes("wc_passwd_new"));
    changeButton = (Button) getContainer().findViewById(hvApp.getInstance().getIdRes("wc_change"));

    changeButton.setOnClickListener(new ChangePasswordClickListener(this));

  }

  @Override
  public final void onStart() {

    ParamConfig paramConfig = new ParamConfig(ConfigManager.getInstance().getConfig("Member", "plugin"), "member");
    url = paramConfig.getString("url", "");

    preferences = hvApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
    // loginInfo stays null when the preference is missing or empty, and validateInput then asks
    // the user to log in.
    if (!TextUtils.isEmpty(preferences.getString("logininfo", ""))) {
      loginInfo = preferences.getString("logininfo", "");
    }
  }

  final void showMessage(final String msg) {
    activity.runOnUiThread(new PasswordAlertTask(this, msg));
  }

  public final void showResult(String str) {
    activity.runOnUiThread(new ShowToastTask2(this, str));
  }

  static void hideProgress(WidgetMemberChgPasswd widget) {
    widget.activity.runOnUiThread(new DismissProgressTask2(widget));
  }

  // First six characters of the hash of the given text.
  static String shortHash(String text) {
    // Takes the first six characters of FileUtils.md5Hex over the text's bytes in the platform
    // default charset; a null text throws NullPointerException.
    return FileUtils.md5Hex(text.getBytes()).substring(0, 6);
  }

  // Collects the messages for missing or unchanged input; true when everything is filled in.
  static boolean validateInput(WidgetMemberChgPasswd widget) {
    // The login check returns on its own, so no field messages are shown when no login info is
    // stored.
    if (TextUtils.isEmpty(widget.loginInfo)) {
      widget.showMessage(hvApp.getInstance().getStringRes("login_please"));
      return false;
    }
    // Messages are appended in the order user id, old password, new password, unchanged; for
    // example, when both password fields are empty, the two empty strings compare equal and the
    // unchanged message is added as well.
    String message = "";
    widget.userIdInput = widget.userIdEdit.getText().toString();
    widget.oldPasswdInput = widget.oldPasswdEdit.getText().toString();
    widget.newPasswdInput = widget.newPasswdEdit.getText().toString();
    if (TextUtils.isEmpty(widget.userIdInput)) {
      message += hvApp.getInstance().getStringRes("member_userid_must").toString();
    }
    if (TextUtils.isEmpty(widget.oldPasswdInput)) {
      message += hvApp.getInstance().getStringRes("member_passwd_old_must").toString();
    }
    if (TextUtils.isEmpty(widget.newPasswdInput)) {
      message += hvApp.getInstance().getStringRes("member_passwd_new_must").toString();
    }
    if (widget.newPasswdInput.equals(widget.oldPasswdInput)) {
      message += hvApp.getInstance().getStringRes("member_old_new").toString();
    }
    // Only a non-empty message reaches the substring, so its end index is never negative.
    if (!TextUtils.isEmpty(message)) {
      // the last character of the collected text is dropped before showing it
      widget.showMessage(message.substring(0, message.length() - 1));
      return false;
    }
    return true;
  }

  // Sends the password change in the background when the network is available.
  static void submitChange(WidgetMemberChgPasswd widget) {
    // Only the network is checked here; input checks are done in validateInput.
    if (!DeviceUtils.isNetworkConnected()) {
      widget.showMessage(hvApp.getInstance().getStringRes("web_error").toString());
    } else {
      // The dialog is posted before the thread starts, so the request can dismiss it through
      // hideProgress.
      widget.activity.runOnUiThread(new ShowProgressTask2(widget));
      new Thread(new ChangePasswordTask(widget)).start();
    }
  }
}
