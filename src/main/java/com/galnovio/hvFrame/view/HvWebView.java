/*
 * WebView set up once in its constructor with JavaScript, DOM storage, databases, geolocation,
 * file access and zoom turned on and page caching off, plus a WebViewChromeClient for pop-ups and
 * full-screen views and a WebDownloadListener for downloads. A file upload spans two objects: the
 * chrome client stores a callback in uploadCallback and starts a chooser with request code 1, and
 * the hosting activity has to pass its result to handleFileChooserResult.
 */
package com.galnovio.hvFrame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.lang.reflect.Field;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class HvWebView extends WebView {
	/**
	 * 用于上传文件的Callback
	 */
	ValueCallback uploadCallback;
	Context context;
	public HvWebView(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// The app-private directory named database, which getDir creates if absent, serves as both
		// the database path and the geolocation database path.
		String dir = hvApp.getInstance().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(dir); 
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		/*
		 * 设置以下代码可以指定WebView支持缩放操作
		 */
		this.getSettings().setSupportZoom(true);
		this.getSettings().setBuiltInZoomControls(true);
		// Below API 11 setDisplayZoomControls is not available, so the zoom controller field is
		// swapped for one whose controls are GONE; any reflection failure just leaves the buttons
		// showing.
		if(Build.VERSION.SDK_INT > 10){
			//Android 2.3不支持隐藏放大缩小按钮
			this.getSettings().setDisplayZoomControls(false);
		}else{
			try{
				Field zoomController = WebView.class.getDeclaredField("mZoomButtonsController");
				zoomController.setAccessible(true);
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(this);
				mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
				try{
					zoomController.set(this, mZoomButtonsController);
				}
				catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				catch(IllegalAccessException e){
					e.printStackTrace();
				}
			}
			catch(SecurityException e){
				e.printStackTrace();
			}
			catch(NoSuchFieldException e){
				e.printStackTrace();
			} 
		}
		/**
		 * 关闭滚动条背景效果
		 */
		this.setHorizontalScrollbarOverlay(true);
		this.setVerticalScrollbarOverlay(true);

		/*
		 * 请求触摸焦点
		 */
		this.requestFocusFromTouch();
		this.setAlwaysDrawnWithCacheEnabled(true);
		// chromeClient is set by a field initializer, which runs before this constructor body, so
		// it is already built here.
		this.setWebChromeClient(chromeClient); 
		this.setDownloadListener(new WebDownloadListener(this));
	}
	/**
	 * 关闭Zoom
	 */
	public final void disableZoom(){
		this.getSettings().setSupportZoom(false);
		this.getSettings().setBuiltInZoomControls(false);
	}

	/**
	 * 处理文件选择的返回结果，用于文件上传
	 */
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1){
			if (null == uploadCallback)
				return;
			Uri result = null;
			// A cancelled pick or an empty intent delivers null, which still completes the page's
			// pending request; clearing the callback afterwards makes repeat results with code 1
			// do nothing.
			if (data != null && resultCode == android.app.Activity.RESULT_OK) {
				result = data.getData();
			}
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;
		}
	}

	/**
	 * 清除WebView数据
	 */
	public final void clearWebData(){
		try{
			this.stopLoading(); 
			this.clearHistory();
			this.clearFormData(); 
			this.clearCache(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	WebChromeClient chromeClient = new WebViewChromeClient(this);
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			return super.onTouchEvent(ev);
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
}
