/*
 * Runs a scratch-card event. onStart resolves an event code from the JsParam JSON or from native
 * config, then calls loadEvent. loadEvent fetches the event from the configured APN URL and
 * prepares its assign, scratch and QR bitmaps in shared fields on the thread that called it, and
 * hands each UI result to a runnable on the UI thread. handleMessage reacts to 0x77, which decodes
 * the scratch image from a file path and shows the scratch view, and to 0x6b, which reveals either
 * the QR panel or the LBS panel after scratching.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.event.ScratchEvent;
import com.galnovio.magicsquarebasic.qrcode.BitmapUtil;
import com.galnovio.magicsquarebasic.view.ScratchView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetScratch extends WidgetBase implements MessageCallback {

	RelativeLayout contentLayout;
	ProgressBar loadingBar;
	TextView errorText;
	LinearLayout scratchLayout;

	ScratchView scratchView;
	private ImageView qrButton;
	private ImageView lbsButton;

	Bitmap assignBitmap = null;
	Bitmap scratchBitmap = null;
	Bitmap qrBitmap = null;

	private RelativeLayout qrLayout;
	private RelativeLayout lbsLayout;
	ScratchEvent scratchEvent;
	private JSONObject jsonParams;
	String eventCode;

	/**
	 * There are three outcomes: with no code, ScratchNoCodeRunnable runs; with no network,
	 * ScratchHideRunnable runs; otherwise the event is fetched and either the start or the error
	 * runnable is posted.
	 */
	private void loadEvent() {
		if (TextUtils.isEmpty(eventCode)) {
			activity.runOnUiThread(new ScratchNoCodeRunnable(this));
		} else if (!DeviceUtils.isNetworkConnected()) {
			activity.runOnUiThread(new ScratchHideRunnable(this));
		} else {
			Logger.info(getClass(), "eventCode:" + eventCode);
			scratchEvent = new ScratchEvent(ConfigManager.getInstance()
					.getConfig("Apn", "apnUrl"), eventCode);
			// Goes ahead when scratch() returns true or when it returns false with an empty
			// message; only false with a non-empty message leads to the error toast.
			if (scratchEvent.scratch()
					|| TextUtils.isEmpty(scratchEvent.getScratchMessage())) {
				if (!TextUtils.isEmpty(scratchEvent.getImgAssign())) {
					assignBitmap = ImageUtils.downloadImage(scratchEvent
							.getImgAssign());
				}
				if (!TextUtils.isEmpty(scratchEvent.getImgScratch())) {
					// The loader is given message 0x77 and this callback, and its return value is
					// kept as scratchBitmap. handleMessage's 0x77 branch decodes the file whose
					// path arrives in message.obj.
					Message message = new Message();
					message.what = 0x77;
					scratchBitmap = getHelper("scratch").loadPhoto(
							getDataPath(), scratchEvent.getImgScratch(), this,
							message, -1, DeviceUtils.getScreenWidth(),
							getContainer().getMeasuredHeight(), 100);
				}
				if (!TextUtils.isEmpty(scratchEvent.getQrcValue())) {
					qrBitmap = BitmapUtil.getInstance().createQrBitmap(
							scratchEvent.getQrcValue(), 150, 150);
				}
				activity.runOnUiThread(new ScratchStartRunnable(this));
			} else {
				activity.runOnUiThread(new ScratchErrorToastRunnable(this));
			}
		}
	}

	final void showScratchView() {
		activity.runOnUiThread(new ScratchViewRunnable(this));
	}

	/**
	 * Shows the QR bitmap in a dialog. The download listener receives the dialog returned by
	 * show().
	 */
	static void showQrDialog(WidgetScratch scratch) {
		AlertDialog.Builder builder = new AlertDialog.Builder(scratch.activity);
		View view = LayoutInflater.from(scratch.activity).inflate(
				hvApp.getInstance().getLayoutRes("show_qr"), null);
		builder.setView(view);
		ImageView qrImage = (ImageView) view.findViewById(hvApp.getInstance()
				.getIdRes("iv_qr"));
		HvImageView downloadButton = (HvImageView) view.findViewById(hvApp.getInstance()
				.getIdRes("iv_downQr"));
		qrImage.setImageBitmap(scratch.qrBitmap);
		builder.create();
		AlertDialog dialog = builder.show();
		downloadButton.setOnClickListener(new ScratchSaveDialogListener(scratch, dialog));
	}

	@Override
	public final void handleMessage(Message p_message, Message message) {
		switch (p_message.what) {
		// After the sound plays, either the QR panel is shown, or the save runnable runs and the
		// LBS panel appears when pageLbs is set. The scratch layout is hidden in both cases, and a
		// refresh runs on a new thread.
		case 0x6b:
			ImageUtils.playSound("scratch_music.mp3");
			if (qrBitmap != null) {
				qrLayout.setVisibility(View.VISIBLE);
				scratchLayout.setVisibility(View.GONE);
			} else {
				activity.runOnUiThread(new ScratchSaveRunnable(this));
				if (!TextUtils.isEmpty(scratchEvent.getPageLbs())) {
					lbsLayout.setVisibility(View.VISIBLE);
				}
			}
			scratchLayout.setVisibility(View.GONE);
			new Thread(new ScratchRefreshRunnable(this)).start();			
			break;
		// message.obj must be a file path String. The image is decoded to the screen width and the
		// container's measured height. A missing file is only logged and the scratch view is not
		// shown.
		case 0x77:
			try {
				scratchBitmap = ImageUtils.decodeFile(
						new File((String) message.obj),
						DeviceUtils.getScreenWidth(), getContainer()
								.getMeasuredHeight(),100);
				showScratchView();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected final void applyElementAttributes() {
		super.applyElementAttributes();
		getAttributes().put("JsParam", element.getAttribute("JsParam"));
	}

	@Override
	public final void onLoad() {
		View view = LayoutInflater.from(activity).inflate(
				hvApp.getInstance().getLayoutRes("pagewidget_scratch"), null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getContainer().addView(view, lp);
		contentLayout = (RelativeLayout) view.findViewById(hvApp.getInstance()
				.getIdRes("rl_content"));
		loadingBar = (ProgressBar) view.findViewById(hvApp.getInstance()
				.getIdRes("pb_loading"));
		errorText = (TextView) view.findViewById(hvApp.getInstance()
				.getIdRes("tv_error"));
		scratchLayout = (LinearLayout) view.findViewById(hvApp.getInstance()
				.getIdRes("ll_scrach"));

		qrButton = (ImageView) view.findViewById(hvApp.getInstance()
				.getIdRes("iv_getQr"));
		lbsButton = (ImageView) view.findViewById(hvApp.getInstance()
				.getIdRes("iv_lbs"));
		qrLayout = (RelativeLayout) view.findViewById(hvApp.getInstance()
				.getIdRes("rl_getQr"));
		lbsLayout = (RelativeLayout) view.findViewById(hvApp.getInstance()
				.getIdRes("rl_lbs"));
		
		qrButton.setOnClickListener(new ScratchQrClickListener(this));
		lbsButton.setOnClickListener(new ScratchShareClickListener(this));
	}

	@Override
	public final void onStart() {
		// Malformed JSON or a missing "eventCode" key is only logged and leaves eventCode null, so
		// loadEvent then takes the no-code branch. Without JsParam the code comes from native
		// config, defaulting to "".
		if (!TextUtils.isEmpty(getAttr("JsParam"))) {
			try {
				this.jsonParams = new JSONObject(getAttr("JsParam"));
				eventCode = jsonParams.getString("eventCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			eventCode = getNativeConfig().getString("eventCode", "");
		}
		this.loadEvent();
	}
}
