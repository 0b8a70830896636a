/*
 * Shows a saved photo, whose path arrives in the JsParam attribute, and offers to share it.
 * applyElementAttributes copies JsParam so that onLoad can read it through getAttr. onLoad decodes
 * the file, inflates the layout, wires the back and share buttons and sends a changeTitle message.
 * complete receives results from the FBFunction flow: code 500 asks the user for a caption and 503
 * shows a success toast. shareFile and showShareDialog are static helpers that take the widget as
 * an argument.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.android.FBCompleteListener;
import com.facebook.android.FBFunction;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.WidgetBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class WidgetPreview extends WidgetBase implements FBCompleteListener {
	FBFunction fbFunction;
	Bitmap previewBitmap;
	File previewFile;
	private ImageView previewView;
	private HvImageView shareButton;
	private HvImageView backButton;

	/**
	 * Sends an ACTION_SEND intent whose stream extra is a file URI for previewFile.
	 */
	static void shareFile(WidgetPreview preview) {
		Intent intent = new Intent("android.intent.action.SEND");
		// An image MIME type with the file URI lets the system offer apps that accept images.
		intent.setType("image/*");
		intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(preview.previewFile));
		preview.activity.startActivity(intent);
	}

	/**
	 * The item order is save, email, Facebook, cancel. PreviewDialogClickListener is handed the
	 * widget for the tapped item, so reordering this array changes which action each entry runs.
	 */
	static void showShareDialog(WidgetPreview preview) {
		String[] items = { hvApp.getInstance().getStringRes("share_save"),
				hvApp.getInstance().getStringRes("shareto_email"),
				hvApp.getInstance().getStringRes("shareto_facebook"),
				hvApp.getInstance().getStringRes("cancel") };
		AlertDialog.Builder builder = new AlertDialog.Builder(preview.activity);
		builder.setTitle(hvApp.getInstance().getStringRes("share_title"));
		builder.setItems(items, new PreviewDialogClickListener(preview));
		builder.create().show();
	}

	@Override
	protected final void applyElementAttributes() {
		super.applyElementAttributes();
		// Copies JsParam from the element into the attribute map that getAttr reads in onLoad.
		getAttributes().put("JsParam", element.getAttribute("JsParam"));
	}

	@Override
	public void complete(Message msg) {
		// Message codes other than 500 and 503 are ignored.
		switch (msg.what) {
		case 500:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The EditText is passed to the positive-button listener, which is given the field the
			// caption is typed into.
			EditText inputText = new EditText(activity);
			inputText.setHint(hvApp.getInstance().getStringRes(
					"share_hint"));
			builder.setView(inputText);
			builder.setTitle(hvApp.getInstance().getStringRes(
							"share_photo"));
			builder.setPositiveButton(
					android.R.string.ok,
					new PreviewShareDialogListener(this, inputText));

			builder.setNegativeButton(android.R.string.cancel, new PreviewDismissListener(this));

			builder.create().show();
			break;
		case 503:
			Toast.makeText(
					activity,
					hvApp.getInstance().getStringRes(
							"share_fb_success"), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public final void onLoad() {
		this.fbFunction = new FBFunction(activity, this);
		this.previewFile = new File(getAttr("JsParam"));
		try {
			// Decoded 60 pixels shorter than the widget. If the file is missing, the error is only
			// logged, previewBitmap stays null and the image view is set to show nothing.
			previewBitmap = ImageUtils.decodeFile(previewFile, getWidth(),
					getHeight() - 60,101);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		View childView = LayoutInflater.from(this.activity).inflate(
				hvApp.getInstance().getLayoutRes("pagewidget_camera_preview"),
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getContainer().addView(childView, lp);
		previewView = (ImageView) childView.findViewById(hvApp.getInstance()
				.getIdRes("iv_preview"));
		shareButton = (HvImageView) childView.findViewById(hvApp.getInstance()
				.getIdRes("iv_share"));
		backButton = (HvImageView) childView.findViewById(hvApp.getInstance()
				.getIdRes("iv_back"));

		previewView.setImageBitmap(previewBitmap);
		backButton.setOnClickListener(new PreviewBackClickListener(this));

		shareButton.setOnClickListener(new PreviewActionClickListener(this));
		
		// Tells the "Title" target to change its title to the localized "preview" string.
		Map map = new HashMap();
		map.put("Title", hvApp.getInstance().getStringRes("preview").toString());
		sendMessage("Title", "changeTitle", map,this);
	}

	@Override
	public final void onStart() {
	}

}
