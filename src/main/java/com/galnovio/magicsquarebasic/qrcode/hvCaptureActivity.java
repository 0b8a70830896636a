package com.galnovio.magicsquarebasic.qrcode;

import android.os.Bundle;

import com.google.zxing.client.android.CaptureActivity;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.msApp;

public class hvCaptureActivity extends CaptureActivity {

	/* (non-Javadoc)
	 * @see com.google.zxing.client.android.CaptureActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The return value is discarded. The QR callback is set before super.onCreate so it is
		// already in place while CaptureActivity initialises.
		//设置QR Result回调函数
		setQRResultCallBack(msApp.createQRCallback());
		super.onCreate(savedInstanceState);
	}
}
