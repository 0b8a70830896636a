/*
 * Shows HTML content in a web view. Once a container exists, loading is handed to an HtmlLoadTask
 * on the UI thread. When loading ends, the progress bar is hidden and the web view is switched to
 * software rendering above API level 11. Its background then comes from the native config: an
 * image first, else a color, else transparent.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logging.Logger;

public class WidgetHtml extends WidgetWebView {
	
	@Override
	protected final void hasContainer() {
		
		activity.runOnUiThread(new HtmlLoadTask(this));
		
	}
	
	@Override
	public final void onLoad() {
		super.onLoad();
		progressBar.setVisibility(View.GONE);
		if(Build.VERSION.SDK_INT > 11){
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		
		// A background image wins over bgcolor. The view is made transparent first, so the image
		// loaded behind it shows through.
		if(!TextUtils.isEmpty(getNativeConfig().getString("bgimg", ""))){
			Logger.info(getClass(), "has bg img");
			webView.setBackgroundColor(0);
			ImageUtils.loadBackground(webView, getNativeConfig().getString("bgimg", ""), getWidth() , getHeight());
		}else if(!TextUtils.isEmpty(getNativeConfig().getString("bgcolor", ""))){
			webView.setBackgroundColor(Color.parseColor(getNativeConfig().getString("bgcolor", "#ffffffff")));
		}else{
			webView.setBackgroundColor(0);
		}
		
	}

}
