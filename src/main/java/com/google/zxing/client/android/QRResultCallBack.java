/*
 * Declares five pairs of methods, one pair each for URI, plain text, phone number, SMS and
 * address-book scan results: a boolean is-method and a matching handle method. Every handle method
 * receives the CaptureActivity, the decoded Result, its ResultHandler, the barcode Bitmap and the
 * fromLiveScan flag.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;

/*
 *实现此接口所有方法，用于指定对该QR类型处理逻辑
 * */
public interface QRResultCallBack {
		/********处理URI*************/
		public boolean isHandleUriResult();
		/**
		 * Implementations must supply all ten methods, since the interface declares no defaults.
		 */
		public void handleUriResult(CaptureActivity captureActivity,Result rawResult,ResultHandler resultHandler,Bitmap barcode,boolean fromLiveScan);
		
		/*******处理普通文本********************/
		public boolean isHandleTextResult();
		public void handleTextResult(CaptureActivity captureActivity,Result rawResult,ResultHandler resultHandler,Bitmap barcode,boolean fromLiveScan);
		
		/********处理TEL**************/
		public boolean isHandleTelResult();
		public void handleTelResult(CaptureActivity captureActivity,Result rawResult,ResultHandler resultHandler,Bitmap barcode,boolean fromLiveScan);
		
		/********处理SMS**************/
		public boolean isHandleSmsResult();
		public void handleSmsResult(CaptureActivity captureActivity,Result rawResult,ResultHandler resultHandler,Bitmap barcode,boolean fromLiveScan);
		
		/********处理地址本**************/
		public boolean isHandleAddressBookResult();
		public void handleAddressBookResult(CaptureActivity captureActivity,Result rawResult,ResultHandler resultHandler,Bitmap barcode,boolean fromLiveScan);
		
		
}
