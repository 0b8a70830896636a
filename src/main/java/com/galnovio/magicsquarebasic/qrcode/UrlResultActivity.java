/*
 * Shows a scanned URL with browse and cancel buttons, resolving the layout and view ids by name
 * through hvApp. URLs starting with the fixed short-link prefix start `UrlFetchTask` on a new
 * thread, which fills urlManager and may replace url. For any other URL, the background image is
 * taken from the "qrcode"/"bgimg" config instead. Fields are package-private so the helper
 * listeners and tasks can read and write them.
 */
package com.galnovio.magicsquarebasic.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.logicCore.hvApp;

public class UrlResultActivity extends Activity {
	RelativeLayout contentLayout;
	private Button browseButton;
	private Button cancelButton;
	ImageView qrImageView;
	TextView textView;
	URLManager urlManager;
	
	String url;
	private String bgImageName;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the back animation that `BrowseClickListener` turns on.
		hvApp.getInstance().getCurrentActivityView().setBackAnimation(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(hvApp.getInstance().getLayoutRes("uri_result"));
		contentLayout = (RelativeLayout)findViewById(hvApp.getInstance().getIdRes("rl_content"));
		browseButton = (Button)findViewById(hvApp.getInstance().getIdRes("uri_button_browse"));
		cancelButton = (Button)findViewById(hvApp.getInstance().getIdRes("uri_button_cancel"));
		qrImageView = (ImageView)findViewById(hvApp.getInstance().getIdRes("uri_image_view"));
		textView = (TextView)findViewById(hvApp.getInstance().getIdRes("uri_text_view"));
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; without them the bundle is null and this line
		// throws.
		url = bundle.getString("url");
		
		//注册取消和浏览按钮
		cancelButton.setOnClickListener(new OverlayDismissListener(this));
		browseButton.setOnClickListener(new BrowseClickListener(this));
		
		if(url!=null) {
			textView.setText(url);
			// The first 19 characters must match the prefix and the URL must be longer than that,
			// so a URL that is exactly the prefix is not fetched.
			if(url.length()>19 && url.substring(0, 19).equals("http://t.qr.example")) {
				//从网络获取相关结果
				Thread urlFetchThread = new Thread(new UrlFetchTask(this));
				urlFetchThread.start();
			}
			else {
				//从配置中获取背景图片
				bgImageName = ConfigManager.getInstance().getConfig("qrcode", "bgimg");
				if(bgImageName!=null) {
					try {
						// If the drawable name cannot be resolved, the error is printed and the
						// default background stays.
						contentLayout.setBackgroundResource(hvApp.getInstance().getDrawableRes(bgImageName));
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
