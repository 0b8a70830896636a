/*
 * Answers the scanner's question for each result type: each isHandle method says whether this
 * class takes that type, and the matching handle method does the work. Only URI and text answer
 * true, and both go to one shared method.
 */
package com.galnovio.magicsquarebasic.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.QRResultCallBack;
import com.google.zxing.client.android.result.ResultHandler;

/**
 * The scanner's result handling for this app: URI and plain text codes are shown in
 * UrlResultActivity (extra "url"), which closes the scanner. Other result types are not handled.
 */
public class QRCodeCallback implements QRResultCallBack {

	/**
	 * Passes the decoded text on unchanged, whether it is a URI or plain text. Finishing the
	 * scanner removes it from the back stack, so leaving the result screen does not reopen
	 * scanning.
	 */
	private void showResult(CaptureActivity captureActivity, Result rawResult) {
		Intent intent = new Intent(captureActivity, UrlResultActivity.class);
		intent.putExtra("url", rawResult.getText());
		captureActivity.startActivity(intent);
		captureActivity.finish();
	}

	/**
	 * Returning true sends URI codes to handleUriResult below instead of to the scanner's own
	 * handling.
	 */
	public boolean isHandleUriResult() {
		return true;
	}

	public void handleUriResult(CaptureActivity captureActivity, Result rawResult, ResultHandler resultHandler, Bitmap barcode, boolean fromLiveScan) {
		showResult(captureActivity, rawResult);
	}

	public boolean isHandleTextResult() {
		return true;
	}

	public void handleTextResult(CaptureActivity captureActivity, Result rawResult, ResultHandler resultHandler, Bitmap barcode, boolean fromLiveScan) {
		showResult(captureActivity, rawResult);
	}

	/**
	 * Phone numbers, SMS and contact cards are declined here, so the scanner handles those itself.
	 */
	public boolean isHandleTelResult() {
		return false;
	}

	public void handleTelResult(CaptureActivity captureActivity, Result rawResult, ResultHandler resultHandler, Bitmap barcode, boolean fromLiveScan) {
	}

	public boolean isHandleSmsResult() {
		return false;
	}

	public void handleSmsResult(CaptureActivity captureActivity, Result rawResult, ResultHandler resultHandler, Bitmap barcode, boolean fromLiveScan) {
	}

	public boolean isHandleAddressBookResult() {
		return false;
	}

	public void handleAddressBookResult(CaptureActivity captureActivity, Result rawResult, ResultHandler resultHandler, Bitmap barcode, boolean fromLiveScan) {
	}
}
