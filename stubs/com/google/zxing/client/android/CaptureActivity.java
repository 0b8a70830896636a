/*
 * Stand-in for com.google.zxing.client.android.CaptureActivity of the ZXing Android client as the
 * app customised it (with setQRResultCallBack), which no registry serves. There is no camera:
 * the "capture" is the image named by the launching intent's data URI (file: or content:). It is
 * decoded with zxing core on create, and the Result goes, as after a capture, to the
 * QRResultCallBack method for its parsed type (URI, TEL, SMS, ADDRESSBOOK, anything else as text)
 * when the callback handles that type, with the image and fromLiveScan false. With no image or no
 * code in it, the activity just stays open, as a scanner that has seen nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class CaptureActivity extends Activity {
	private QRResultCallBack callBack;

	public void setQRResultCallBack(QRResultCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Uri image = getIntent().getData();
		Bitmap barcode = image != null ? loadImage(image) : null;
		if (barcode == null || callBack == null) {
			return;
		}
		int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
		barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
		Result rawResult;
		try {
			rawResult = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
		} catch (ReaderException e) {
			return;
		}
		ResultHandler resultHandler = new ResultHandler() {
		};
		switch (ResultParser.parseResult(rawResult).getType()) {
		case URI:
			if (callBack.isHandleUriResult()) {
				callBack.handleUriResult(this, rawResult, resultHandler, barcode, false);
			}
			break;
		case TEL:
			if (callBack.isHandleTelResult()) {
				callBack.handleTelResult(this, rawResult, resultHandler, barcode, false);
			}
			break;
		case SMS:
			if (callBack.isHandleSmsResult()) {
				callBack.handleSmsResult(this, rawResult, resultHandler, barcode, false);
			}
			break;
		case ADDRESSBOOK:
			if (callBack.isHandleAddressBookResult()) {
				callBack.handleAddressBookResult(this, rawResult, resultHandler, barcode, false);
			}
			break;
		default:
			if (callBack.isHandleTextResult()) {
				callBack.handleTextResult(this, rawResult, resultHandler, barcode, false);
			}
			break;
		}
	}

	private Bitmap loadImage(Uri image) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(image);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
