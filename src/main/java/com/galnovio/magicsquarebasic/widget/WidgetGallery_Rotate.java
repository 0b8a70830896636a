/*
 * Shows one gallery item at a time in a single ImageView and changes the image as a touch, an
 * auto-play timer or a fling timer moves along an axis or around a centre. updateIndex turns the
 * value from getTouchValue into an index by dividing the distance moved by stepSize and wrapping
 * round the item count, then reloads through setupAdapter when the index changes. onStart reads
 * the play settings, starts fetching all images through loadImages and starts the auto-play timer.
 * Each message 127 bumps flipCount and posts RotateLoadCheckTask. The touch listener and timer
 * tasks share these package-private fields.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.ViewPagerParentFinder;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

import java.util.Timer;

public class WidgetGallery_Rotate extends
		WidgetGallery_Album {
	
	//当前显示图片索引
	int selectedIndex = 0;
	//中心点
	PointF pivot;
	TextView percentText;
	LinearLayout container4;
	private ProgressBar progressBar2;
	
	//自动播放
	Timer autoTimer;
	//惯性播放
	Timer inertiaTimer;

	float touchDownValue;
	//图片加载计数
	int flipCount = 0;
	//触摸起始值
	float touchStartValue;
    //惯性播放状态变量
	float velocity;
	float maxDistance;
	int factor = 2;
	//切换一张图片对应的移动量
	float stepSize;
	long lastFrameTime;
	int startIndex;
	int computedIndex;

	//触摸有效范围
	int rangeLeft;
	int rangeTop;
	int rangeRight;
	int rangeBottom;
	
	//是否自动播放
	int autoPlay = 0;
	//播放方向
	int rotateMode = 0;
	//速度
	private int speed = 1;

	final void setupAdapter(){
    	// Loads the image at selectedIndex from the data path plus "src/", sized to the widget,
    	// shows it and rebinds the click to that item; with no items it returns at once.
    	if (items == null || items.size() == 0){
    		return;
    	}
    	final String src = ((GalleryImage) items.get(selectedIndex)).getSrc();
    	
    	String srcPath = new StringBuilder(String.valueOf(getDataPath()))
		.append("src/").toString();
    	
    	Message msg = new Message();
		msg.what = 101;
    	
    	Bitmap bitmap = this.getHelper("rotate_src").loadPhoto(srcPath, src, this, msg, -1, getWidth(), getHeight());
    	
    	Logger.info(getClass(),"m_image:"+imageView);
    	imageView.setImageBitmap(bitmap);

    	this.bindClick(imageView, (GalleryImage) items.get(selectedIndex));
    }
    
	//图片
	ImageView imageView;
	final void startLoading(){
		if (autoPlay != 0)
        {
			Logger.info(getClass()," playAuto "+autoPlay);
			// speed is an int, so this is integer division before the float conversion: speed 3
			// gives 333 ms between frames. onStart turns a speed of 0 into 1, and when autoPlay is
			// 0 no timer is made.
			final float interval = 1000 / speed;
			Logger.info(getClass(),"interval"+interval);
			
			autoTimer = new Timer();
			autoTimer.schedule(new RotateTimerTask(this), (int)interval, (int)interval);
        }
    }
	
	//开始惯性滚动
	final void startAutoPlay(){
		//下面计算移动距离
		if ((float)(Math.abs(velocity) * factor * 0.5) > maxDistance){
			// Caps the velocity so that |velocity| * factor * 0.5 stays within maxDistance: with
			// factor 2 and maxDistance 480, a velocity of -1000 becomes -480.
			velocity = 2 * (velocity > 0 ? 1:-1) * maxDistance / factor ;
		}
		// The fling task runs immediately and then every 16 ms.
		inertiaTimer = new Timer();
		inertiaTimer.schedule(new RotateFlingTimerTask(this), 0, 16);
	}

	//按播放方向取触摸值
	float getTouchValue(MotionEvent event) {
		// Mode 0 uses x, mode 1 uses y, and mode 2 uses the negated angle in radians of the touch
		// around pivot, so computePivot must run first. Any other mode returns 0, and no movement
		// registers.
		float value = 0.0F;
		switch (rotateMode) {
		case 0:
			value = event.getX();
			break;
		case 1:
			value = event.getY();
			break;
		case 2:
			value = (float) -Math.atan2(event.getY() - pivot.y, event.getX() - pivot.x);
			break;
		default:
			break;
		}
		return value;
	}

	//根据触摸值计算图片索引，索引变化时刷新图片
	int updateIndex(float value) {
		// Example with 10 items, stepSize 48 and startIndex 0: a move from 300 to 400 gives -100 /
		// 48, truncated to -2. -2 % 10 stays -2 and adding 10 gives index 8, while an index of 12
		// wraps to 2. items must not be empty, since its size is the divisor.
		computedIndex = (int) ((touchStartValue - value) / stepSize) + startIndex;
		if (computedIndex < 0 || computedIndex >= items.size()) {
			computedIndex = (computedIndex > 0 ? 1 : -1) * (Math.abs(computedIndex) % items.size());
			if (computedIndex < 0) {
				computedIndex += items.size();
			}
		}
		if (computedIndex != selectedIndex) {
			selectedIndex = computedIndex;
			setupAdapter();
		}
		return computedIndex;
	}

	void computeTouchRange() {
		// The touch range is the inner 70% of the image: a view 400 px wide gives rangeLeft 60 and
		// rangeRight 340.
		rangeLeft = (int) (imageView.getWidth() * 0.15);
		rangeTop = (int) (imageView.getHeight() * 0.15);
		rangeRight = imageView.getWidth() - rangeLeft;
		rangeBottom = imageView.getHeight() - rangeTop;
		Logger.info(getClass(),
				"Widht " + imageView.getWidth() + " Height " + imageView.getHeight() + " m_rangeLeft " + rangeLeft
				+ " m_rangeTop " + rangeTop + " m_rangeRight " + rangeRight + " m_rangeBottom " + rangeBottom);
	}

	void computePivot() {
		pivot = new PointF();
		pivot.set(imageView.getWidth() / 2, imageView.getHeight() / 2);
		// Sizes are ints, so stepSize comes from integer division: a view 400 px wide with 6 items
		// gives 800 / 6 = 133 px per image, two view widths per full cycle. In mode 2 a full turn
		// is split evenly and a fling covers at most half a turn. This needs a laid-out view and a
		// non-empty item list.
		if (rotateMode == 0) {
			maxDistance = imageView.getWidth();
			stepSize = imageView.getWidth() * 2 / items.size();
		} else if (rotateMode == 1) {
			maxDistance = imageView.getHeight();
			stepSize = imageView.getHeight() * 2 / items.size();
		} else if (rotateMode == 2) {
			maxDistance = 3.1415927F;
			stepSize = (float) (6.283185307179586 / items.size());
		}
	}

	/**
	 * Fetches every image into the src/ folder the frames are shown from; each one present or
	 * downloaded comes back as message 127, which moves the progress on.
	 */
	final void loadImages() {
		albumData = getHelper("rotate_src");
		loadInBackground();
	}

	void clearAutoTimer() {
		autoTimer = null;
	}

	void clearInertiaTimer() {
		inertiaTimer = null;
	}
	
	@Override
	public final void pauseHelpers() {
		super.pauseHelpers();

		Logger.info(getClass(),"rotate resume");
		// The base helpers restart the auto-play and inertia timers through this class's
		// startLoading and startAutoPlay.
		autoPlaying = true;
		paused = false;
	}
	
	@Override
	public final void resumeHelpers(){
		super.resumeHelpers();
        Logger.info(getClass(),"rotate pause");
        autoPlaying=false;
        // destroyHelpers reuses this to cancel both timers before it marks the widget paused.
        if (autoTimer != null){
        	autoTimer.cancel();
        	autoTimer = null;
        }
        if (inertiaTimer != null){
        	inertiaTimer.cancel();
        	inertiaTimer = null;
        }
    }
	
	@Override
	public final void destroyHelpers(){
		super.destroyHelpers();
		resumeHelpers();
    	paused = true;
    }

	@Override
	public final void hasContainer() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// The image view starts GONE, so at first only the progress bar and the "0%" text show in
		// the container.
		imageView = new ImageView(activity);
		this.getContainer().addView(imageView, layoutParams);
		imageView.setVisibility(ViewGroup.GONE);
		container4 = new LinearLayout(activity);
		
		container4.setGravity(Gravity.CENTER);
		container4.setOrientation(LinearLayout.HORIZONTAL);
		
		progressBar2 = new ProgressBar(activity);
		percentText = new TextView(activity);
		percentText.setText("0"+"%");
		progressBar2.setIndeterminateDrawable(activity.getResources().getDrawable(
				hvApp.getInstance().getDrawableRes("progress_loading")));
		progressBar2.setIndeterminate(false);
		container4.addView(progressBar2);
		container4.addView(percentText);
		
		this.getContainer().addView(container4, layoutParams);
		
		
		// The ViewPager parent found for the image view is handed to the touch listener along with
		// this widget.
		final ViewParent parent = ViewPagerParentFinder.findViewPagerParent(imageView);
        imageView.setOnTouchListener(new RotateTouchListener(this, parent));
		
		System.gc();//释放所有无用内存
	}

	@Override
	public final void refreshImages() {
		// flipCount counts images reported as ready, and RotateLoadCheckTask checks it on the UI
		// thread.
		flipCount++;
		activity.runOnUiThread(new RotateLoadCheckTask(this));
	}

	@Override
	public final void handleMessage(Message msg, Message callBackMsg) {
		switch (msg.what) {
		case 127:
			refreshImages();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onLoad() {
		hasContainer();
	}

	@Override
	public final void onStart() {
		this.loadItems();//初始化
		
		// Without a "play" section, autoPlay, rotateMode and speed keep 0, 0 and 1. loadImages
		// runs before startLoading, so fetching starts before the auto-play timer.
		String play = getNativeConfig().getString("play", "");
		if (!TextUtils.isEmpty(play))
		{
			autoPlay = getNativeConfig().getInt("play.auto", 0);
			rotateMode = getNativeConfig().getInt("play.direction", 0);
			speed = getNativeConfig().getInt("play.speed", 0);
			if (speed == 0)
			{
				speed = 1;
			}
		}
		this.loadImages();

		this.startLoading();
	}

	@Override
	public final void onResume() {
		// Every resume restarts from the first item and shows it immediately.
		selectedIndex = 0;
		autoPlaying = true;

		// 设置adapter
		setupAdapter();
	}

}
