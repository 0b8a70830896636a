/*
 * Shows the rows of a configured image table in a FlowGallery, with optional timed auto-play.
 * onLoad reads the "album_all" image helper and the play.auto and play.interval settings, then
 * builds the views. onStart queries GalleryImage rows for the configured "par_id". With auto-play
 * off it sets the adapter at once; with auto-play on it preloads on a background thread while a
 * percentage indicator replaces the hidden gallery, and it schedules the slide timer. pauseHelpers
 * re-arms the timer and starts a slide thread, while resumeHelpers and destroyHelpers cancel the
 * timer and drop the thread reference. Message 101 refreshes images and 127 updates load progress,
 * both applied on the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.adapter.ImageGalleryAdapter;
import com.galnovio.magicsquarebasic.view.FlowGallery;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

//相册widget，封装了自动播放的方法
public class WidgetGallery_Album extends WidgetBase implements MessageCallback {
	ImageGalleryAdapter adapter;
	FlowGallery flowGallery;
	LinearLayout loadingLayout;
	private ProgressBar progressBar;
	TextView progressText;
	Thread loadThread;
	PhotoLoader albumData;
	Timer autoPlayTimer;
	long delay = 3 * 1000;
	int playAuto = 0;
	/**
	 * Seconds between slides; for example 2.5 becomes a 2500 ms timer period, and 0 or less turns
	 * the timer off.
	 */
	private float playInterval = 1;
	long lastTime = 0;
	/**
	 * Counts progress refreshes triggered by message 127.
	 */
	int refreshCount = 0;		//刷新 次数 计数
	protected List items = new ArrayList();		//items对象
	/**
	 * startAutoPlay only schedules while this is true.
	 */
	public boolean autoPlaying = true;
	public boolean active = true;
	public boolean paused = false;

	@Override
	public void onLoad() {
		albumData = getHelper("album_all");
		playAuto = getNativeConfig().getInt("play.auto", 0);
		// Read with no default, unlike play.auto.
		playInterval = getNativeConfig().getFloat("play.interval");
		// Must follow the play.auto read, since that value decides whether the gallery starts
		// hidden and the progress row is added.
		hasContainer();
	}

	@Override
	public void onStart() {
		loadItems();//加载数据
		// Without auto-play the adapter is built right away; with it, the background preload is
		// started instead.
		if (playAuto == 0) {
			setupAdapter();
		} else {
			loadInBackground();
		}
		startAutoPlay(); //自动播放，如果有设置
	}

	@Override
	public void onResume() {
		// Returns the gallery to the first picture.
		flowGallery.setSelection(0);
		autoPlaying = true;
	}

	@Override
	public void pauseHelpers() {
		super.pauseHelpers();
		// autoPlaying must be true before startAutoPlay, which checks it.
		autoPlaying = true;
		paused = false;
		startAutoPlay();
		startLoading();
	}

	@Override
	public void resumeHelpers() {
		super.resumeHelpers();
		autoPlaying = false;
		// The timer is cancelled and cleared so a later startAutoPlay can create a fresh one.
		if (autoPlayTimer != null) {
			autoPlayTimer.cancel();
			autoPlayTimer = null;
		}
		try {
			if (loadThread != null) {
				loadThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyHelpers() {
		super.destroyHelpers();
		// Destruction reuses resumeHelpers to stop the timer, then marks the widget paused.
		resumeHelpers();
		paused = true;
	}

	public void hasContainer() {	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		flowGallery = new FlowGallery(activity);
		// With auto-play the gallery is GONE at first, and the progress row added below stands in
		// for it while images preload.
		if(playAuto != 0){flowGallery.setVisibility(View.GONE);}					//自动播放时先隐藏，设置gone
		getContainer().addView(flowGallery, params);
		if (playAuto != 0) {													//自动播放时显示加载进度
			loadingLayout = new LinearLayout(activity);
			loadingLayout.setGravity(Gravity.CENTER);							//设置gravity
			loadingLayout.setOrientation(LinearLayout.HORIZONTAL);							//设置orientation水平方向
			progressBar = new ProgressBar(activity);
			progressText = new TextView(activity);
			// Progress text starts at 0% and is advanced by AlbumLoadProgressTask.
			progressText.setText("0%");
			String file = "progress_loading";
			Drawable d = activity.getResources().getDrawable(
					hvApp.getInstance().getDrawableRes(file));
			progressBar.setIndeterminateDrawable(d);
			progressBar.setIndeterminate(false);							//设置进度条精确度
			loadingLayout.addView(progressBar);
			loadingLayout.addView(progressText);
			getContainer().addView(loadingLayout, params);
		}

		flowGallery.setOnTouchListener(new AlbumTouchListener(this));		//状态监听
	}

	public void refreshImages() {					//图片刷新
		refreshCount++;
		// The progress update is posted to the UI thread, because it changes views.
		activity.runOnUiThread(new AlbumLoadProgressTask(this));
	}

	/**
	 * 异步初始化线程
	 */
	public final void loadInBackground() {
		new Thread(new AlbumPreloadTask(this, this)).start();		//异步，内部类调用
	}

	/**
	 * 设置photoslide展示的内容
	 */
	void setupAdapter() {
		List itemList = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			// The adapter receives only each image's source path, which it resolves under
			// getDataPath() + "src/".
			itemList.add(((GalleryImage) items.get(i)).getSrc());
		}

		adapter = new ImageGalleryAdapter(getDataPath() + "src/", activity,
				this, itemList, getWidth(), getHeight());
		adapter.setImageLoader(albumData);
		// The gallery is given its adapter on the UI thread, so setupAdapter can be called from
		// the preload thread.
		activity.runOnUiThread(new AlbumSetupTask(this));
	}

	protected final void loadItems() {
		String table = getNativeConfig().getString("table", "");
		Map dbmap = getNativeConfig().getMap("fld_mapping");
		GalleryImage galleryImage = new GalleryImage(getNativeConfig().getString("dbname", ""),
				table, dbmap);
		// Images are listed for this group id, which defaults to 0.
		int groupId = getNativeConfig().getInt("par_id", 0);
		this.items = galleryImage.listImages(groupId);
	}

	void startLoading() {
		loadThread = new Thread(new AlbumAutoSlideTask(this));
		loadThread.start();
	}

	void startAutoPlay() {
		// All three conditions are needed; with play.auto 1 and an interval of 2.5 the first slide
		// fires after 2500 ms and then every 2500 ms.
		if (playAuto != 0 && autoPlaying && playInterval > 0) {
			Logger.info(getClass(), "Auto play ,auto " + playAuto
					+ " ,interval " + playInterval);
			autoPlayTimer = new Timer();
			int interval = (int) (playInterval * 1000); //interval间隔时间
			autoPlayTimer.schedule(new AlbumSlideTimerTask(this), interval, interval);
		}
	}

	@Override
	public void handleMessage(Message msg, Message msg_processed) {
		switch (msg.what) {
		// Code 101 hands both messages to AlbumImageLoader and 127 refreshes progress; other codes
		// are ignored.
		case 101:
			Logger.info(getClass(), "WidgerGallery.IMAGE_REFRESH");
			activity.runOnUiThread(new AlbumImageLoader(this, msg_processed,
					msg));
			break;
		case 127:
			refreshImages();
			break;
		}
	}
	
	public final void bindClick(ImageView view, GalleryImage myImage) {
		PageAction pa = new PageAction(myImage.getAction());
		Logger.error(getClass(),
				"mytest plugin " + pa.getPlugin() + " " + myImage.getAction());
		// A click listener is bound only when the action names a non-empty page. Otherwise an
		// earlier one is cleared, as the rotate gallery reuses one view for every picture.
		if (!TextUtils.isEmpty(pa.getPage())) {
			view.setOnClickListener(new AlbumClickListener(this, pa));
		} else {
			view.setOnClickListener(null);
			view.setClickable(false);
		}
	}
}
