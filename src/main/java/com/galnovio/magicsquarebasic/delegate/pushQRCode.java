/*
 * Alert delegate that shows a pushed message and, when its params carry JSON "Data" with a "qrc"
 * string, a 150 by 150 QR code image built from that string with the JSON's "item" text under it.
 * getBodyView lays out the scrollable "alert" text first, then the optional code, and records the
 * code, alert text and param "ID" through QrCodeStore. getConfirmView adds a save and a cancel
 * button whose listeners receive this delegate, so the code and qrBitmap fields set by getBodyView
 * are state those listeners can read.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.QrCodeStore;
import com.galnovio.magicsquarebasic.qrcode.BitmapUtil;

import org.json.JSONObject;

public class pushQRCode extends WidgetAlertDefDelegate {

	//二维码对应文本
	String code = "";
	//二维码图片
	Bitmap qrBitmap = null;

	@Override
	public final View getBodyView() {

		LinearLayout root = new LinearLayout(getActivity());
		// Height 0 with weight 1 makes the root fill the space left in its parent; the same params
		// object is reused for the scroll view below.
		LayoutParams rootParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		rootParams.weight = 1;

		root.setLayoutParams(rootParams);
		try {

			// 竖向排列
			root.setOrientation(LinearLayout.VERTICAL);
				
			//整体描述内容
			ScrollView sv = new ScrollView(getActivity());
			TextView tv = createTextView(FileUtils.getStringFromMap(getParams(), "alert", ""));
			sv.addView(tv);
			// Because the scroll view also gets height 0 and weight 1, it takes whatever height is
			// left inside root after the QR image and item text are measured at their natural
			// size.
			root.addView(sv, rootParams);

			String data = FileUtils.getStringFromMap(getParams(), "Data", "");
			// Without Data, only the alert text is shown and no record is stored.
			if(!TextUtils.isEmpty(data)){

				JSONObject obj = new JSONObject(data);
				// getString throws JSONException if "qrc" is missing; the catch then returns root
				// holding only the alert text, and nothing is stored.
				code = obj.getString("qrc");
				
				// With an empty code, no image or item text is shown, but the record is still
				// stored with the empty code.
				if(!TextUtils.isEmpty(code)){
					
					qrBitmap = BitmapUtil.getInstance().createQrBitmap(code,150, 150);

					//二维码
					ImageView qrCodeImage = new ImageView(getActivity());
					LinearLayout.LayoutParams qrCodeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					qrCodeParams.topMargin = 10;		
					qrCodeParams.gravity = Gravity.CENTER_HORIZONTAL;
					qrCodeImage.setLayoutParams(qrCodeParams);
					qrCodeImage.setImageBitmap(qrBitmap);

					// If "item" is missing, getString throws here, after the bitmap is built but
					// before either view is added, and the store call is skipped.
					TextView content = createTextView( obj.getString("item"));
					LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					txtParams.gravity = Gravity.CENTER_HORIZONTAL;

					root.addView(qrCodeImage);
					root.addView(content, txtParams);
				}
				//记录该二维码
				new QrCodeStore().insertQrCode(FileUtils.getIntFromMap(getParams(), "ID", 0),"",code,"","",
							FileUtils.getStringFromMap(getParams(), "alert", ""),
							"apn");
			}

			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return root;
	}

	@Override
	public final View getConfirmView() {
		
		LinearLayout root = new LinearLayout(getActivity());
		LayoutParams rootParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER_HORIZONTAL;
		rootParams.topMargin = 10;
		root.setLayoutParams(rootParams);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER);
		
		Button saveBtn = createButton(hvApp.getInstance().getStringRes("saveQr"));
		Button cancelBtn = createButton(hvApp.getInstance().getStringRes("cancel"));	
		
		LayoutParams cancelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelParams.leftMargin = 10;
		cancelBtn.setLayoutParams(cancelParams);
		
		root.addView(saveBtn);
		root.addView(cancelBtn);

		// Both listeners are given this delegate, so they see code and qrBitmap as getBodyView
		// left them, which is empty and null if the body was never built or had no code.
		saveBtn.setOnClickListener(new SaveQRCodeClickListener(this));
		
		cancelBtn.setOnClickListener(new CloseQRCodeClickListener(this));

		return root;
	}
	
	/**
	 * Builds the black, 16 sp text used for both the alert text and the item line.
	 */
	private TextView createTextView(String text) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		return tv;
	}
	
}
