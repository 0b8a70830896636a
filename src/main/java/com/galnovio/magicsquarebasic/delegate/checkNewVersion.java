/*
 * Alert delegate for an app update. getConfirmView builds the prompt, and startDownload shows a
 * progress dialog and runs DownloadRunnable on a new thread. finishDownload is called from that
 * thread when progress reaches 100; it shows 100% and then posts RestartAppRunnable.
 * progressDialog is the state that these steps share with the UI runnables that update or dismiss
 * it.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.logicCore.hvApp;

public class checkNewVersion extends WidgetAlertDefDelegate{

    /**
     * Created at most once by startDownload and null until then, so code that reads it checks for
     * null first.
     */
    ProgressDialog        progressDialog       = null;

    // Shows the progress dialog and starts the download in the background.
    static void startDownload(checkNewVersion version) {
        // A dialog left over from an earlier call is reused rather than shown again. The prompt's
        // container is then removed and progress tracking is turned on before the thread starts,
        // so the first poll sees tracking on.
        if (version.progressDialog == null) {
            version.progressDialog = ProgressDialog.show(version.getActivity(), hvApp.getInstance().getStringRes("wait"),
                    hvApp.getInstance().getStringRes("loading") + "\n\r0%", true);
        }
        hvApp.getInstance().getCurrentActivityView().removeContainer();
        hvApp.getInstance().initDefaultDb().setProgressEnabled(true);
        new Thread(new DownloadRunnable(version)).start();
    }

    // Shows 100%, waits a second and then restarts the app.
    static void finishDownload(checkNewVersion version) {
        if (version.progressDialog != null) {
            version.getActivity().runOnUiThread(new ProgressCompleteUpdater(version));
        }
        // This sleep runs on the download thread and keeps 100% on screen for about a second
        // before the restart.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        version.getActivity().runOnUiThread(new RestartAppRunnable(version));
    }
    
    @Override
    protected final String getAlertText() {
        return hvApp.getInstance().getStringRes("checkNewVersion");
    }

    @Override
    public final View getConfirmView() {
        // Margins are raw pixels, and this same params object is used for both
        // ll and llbtn.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = 10;
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        LinearLayout llbtn = new LinearLayout(getActivity());
        llbtn.setOrientation(LinearLayout.HORIZONTAL);
        llbtn.setGravity(Gravity.CENTER);
        // The button row is added before the checkbox, so the buttons sit above it in the vertical
        // layout.
        ll.addView(llbtn, lp);
        CheckBox cbReminder = new CheckBox(getActivity());
        cbReminder.setChecked(false);
        cbReminder.setText(hvApp.getInstance().getStringRes("nolonger_remind"));
        cbReminder.setTextColor(Color.BLACK);
        cbReminder.setOnCheckedChangeListener(new VersionCheckedListener(this));
        ll.addView(cbReminder);
        Button confirmButton = createButton(hvApp.getInstance().getStringRes("version_download"));
        Button cancelButton = createButton(hvApp.getInstance().getStringRes("cancel"));
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the cancel button gets a 10 px left margin, which spaces it from the confirm
        // button.
        lParams.leftMargin = 10;
        cancelButton.setLayoutParams(lParams);
        llbtn.addView(confirmButton);
        llbtn.addView(cancelButton);
        confirmButton.setOnClickListener(new VersionClickListener(this));
        cancelButton.setOnClickListener(new VersionCancelListener(this));
        hvApp.getInstance().getCurrentActivityView().setDismissCallback(new DownloadProgressCallback(this));
        return ll;
    }
}
