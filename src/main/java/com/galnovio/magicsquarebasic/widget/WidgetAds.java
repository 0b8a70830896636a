/*
 * Shows ad images from a database table as pages of a HorizontalSlide, one page per item.
 * startSlideTimer picks how items are shown from the "option" setting. currentIndex is the
 * position shared by the timer tasks, the slide listener's message 109 and refreshImage, whose
 * loading runs in tasks posted to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.view.HorizontalSlide;
import com.galnovio.magicsquarebasic.widgetObject.AdDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class WidgetAds extends WidgetBase implements MessageCallback {
	List adList = new ArrayList();
	/**
	 * Index of the item shown: set at random for option 0, to -1 for option 1, and from arg1 of
	 * message 109.
	 */
	int currentIndex = 0;
	private AdDataProvider adData;
	PhotoLoader adConfig = getHelper("ads");
	private Timer timer;
	HorizontalSlide slideView;
	Map imageCache = new HashMap();
	float touchStartX=0.0f;
	float touchStartY=0.0f;
    
	@Override
	public final void onLoad() {
		slideView = new HorizontalSlide(activity);
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getContainer().addView(slideView, bp);
		// The slide view reports back through handleMessage, because this widget is its listener.
		slideView.setListener(this);
		hasContainer();
	}
	private void hasContainer() {
		Map fldMap = getNativeConfig().getMap("fld_mapping");
		// Database name, table and field mapping come from the native config, and par_id (default
		// 0) selects which items are loaded.
		adData = new AdDataProvider(getNativeConfig().getString("dbname", ""), getNativeConfig().getString("table", ""), fldMap);
		adList = adData.getItems(getNativeConfig().getInt("par_id", 0));
		// One page per item, so an empty list leaves the slider with no pages; each ImageView
		// starts without an image.
		for(int i=0; i<adList.size(); i++) {
			LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout ll = new LinearLayout(activity);	
			LinearLayout.LayoutParams bp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			bp.gravity = Gravity.CENTER;
			ImageView iv = new ImageView(activity);
			ll.addView(iv, bp1);
	        ll.setOnTouchListener(new AdTouchListener(this));
			slideView.addView(ll, bp);
			ll.setGravity(Gravity.CENTER);
		}
	}
	@Override
	public final void onStart() {
		startSlideTimer();
	}
	/**
	 * Runs from onStart and pauseHelpers (the page shown again), creating a new Timer each time;
	 * resumeHelpers (the page left) cancels it. Option 0 shows one random item, 1 and 2 rotate on
	 * a timer, and 3 only refreshes. Any other value schedules nothing.
	 */
	private void startSlideTimer() {
		timer = new Timer();
		int option = getNativeConfig().getInt("option", 0);
		float interval = getNativeConfig().getFloat("interval");
		if(option == 0) {
			// Example: with 4 items and Math.random() at 0.62 the index is (int)2.48 = 2; with an
			// empty list it is always 0.
			currentIndex = (int)(Math.random() * adList.size());
			activity.runOnUiThread(new AdsRefreshTask(this));
		} else if(option == 2) {
			if(interval == 0) interval = 1.0f;
			// Interval is in seconds and converted to milliseconds, so 1.5 gives a 1500 ms period;
			// 0 becomes 1 s, and the first run has no delay.
			timer.schedule(new AdsRotateTask(this), 0, (int)(interval*1000));
		} else if(option == 1) {
			if(interval == 0) interval = 1.0f;
			currentIndex = -1;
			timer.schedule(new AdRotateTask(this), 0, (int)(interval*1000));
		} else if(option == 3) {
			refreshImage();
		}
	}
	final void refreshImage() {	    	    
		activity.runOnUiThread(new AdsThumbnailLoader(this));
	}
	@Override
	public final void pauseHelpers() {
		super.pauseHelpers();		
		startSlideTimer();
	}
	@Override
	public final void resumeHelpers() {
		super.resumeHelpers();
		if (timer != null) {
	        timer.cancel();
	        timer = null;
	    }
	}
	@Override
	public final void handleMessage(Message message, final Message ret) {
		switch (message.what) {
		case 106:
			Logger.info(getClass(), "WidgerAds.IMAGE_REFRESH");
			activity.runOnUiThread(new ImageLoadTask(this, message, ret));
			break;
		case 109:
			currentIndex = message.arg1;
			refreshImage();
			break;
		}		
	}
}
