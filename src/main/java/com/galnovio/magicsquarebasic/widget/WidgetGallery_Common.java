/*
 * Pages through photos from a GalleryDelegate. It uses a horizontal HvViewPager for displayMode 0
 * or 3, where 3 also disables swiping and the page margin, and a vertical HvViewPager_Vertical for
 * displayMode 1. Mode and play settings come from the setters or setLayoutConfig before onLoad,
 * which builds the pager and a ShakeSensor. onStart then creates a GalleryPagerAdapter for the
 * delegate's count and hands it over on the UI thread. Auto-play runs CommonTimerTask on a Timer,
 * and showNextPhoto advances one page, wrapping from last to first only in autoPlayMode 2.
 * pauseHelpers starts the sensor and the timer; resumeHelpers stops both and clears the fade
 * animations.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galnovio.hvFrame.baseClass.ShakeSensor;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.view.HvViewPager;
import com.galnovio.hvFrame.view.HvViewPager_Vertical;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.GalleryDelegate;

import java.util.Map;
import java.util.Timer;

public class WidgetGallery_Common extends WidgetBase {
	GalleryPagerAdapter pagerAdapter;
	GalleryDelegate photoList;
	/**
	 * Defaults to 1 until setSpacing changes it.
	 */
	int spacing = 1;

	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();
	int touchMode = 0;

	/**
	 * 0 and 3 select the horizontal pager and 1 the vertical one; any other value creates no
	 * pager, and goToPage does nothing.
	 */
	int displayMode;
	HvViewPager horizontalPager;
	HvViewPager_Vertical verticalPager;
	View overlayView;
	int currentIndex;
	/**
	 * Also serves as the loaded flag behind isLoaded and markLoaded.
	 */
	boolean fullScreen = false;
	GestureDetector gestureDetector2 = new GestureDetector(
			new CommonGestureListener(this));
	float scale;
	/**
	 * Holds getWidth(), captured in onLoad; initialSize holds getHeight().
	 */
	int initialPos;
	int initialSize;
	int autoPlayMode;
	float interval;
	Timer autoPlayTimer;
	int animationMode;
	private ShakeSensor gestureHelper;

	/**
	 * 两个触点之间的距离
	 */
	static float distance(MotionEvent event) {
		// Uses the first two pointers only: points at (0,0) and (3,4) give 5.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 两个触点的中点
	 */
	static void midPoint(PointF point, MotionEvent event) {
		// Points at (0,0) and (4,2) give the midpoint (2,1).
		point.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
	}

	/**
	 * 为图片所在的view设置触摸监听
	 */
	void bindImageTouch(View view, ImageView imageView) {
		// The only case skipped is displayMode 3 with auto-play on and no overlay view; a null
		// imageView is never bound.
		if (imageView != null && (displayMode != 3 || autoPlayMode == 0 || overlayView != null)) {
			view.setOnTouchListener(new CommonImageTouchListener(this, imageView));
		}
	}

	/**
	 * 切换到下一张时的淡入淡出效果
	 */
	void playFadeAnimation() {
		if (photoList != null) {
			Animation fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
			// Both fades last 800 ms; fillAfter keeps the outgoing page faded once its animation
			// ends.
			fadeIn.setDuration(800L);
			Animation fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
			fadeOut.setDuration(800L);
			fadeOut.setFillAfter(true);
			Logger.error(getClass(), "currentPhotoIndex:" + currentIndex);
			if (displayMode == 0 || displayMode == 3) {
				if (horizontalPager != null) {
					HvViewPager ivVP = horizontalPager;
					// The margin is zeroed for the fade, and cancelAutoPlay puts it back with
					// resetPageMargin.
					ivVP.setPageMargin(0);
					// On the last photo no fade is set; otherwise item view 1 fades in and item
					// view 0 fades out.
					if (currentIndex != photoList.getCount() - 1) {
						if (ivVP.getItemView(1) != null) {
							ivVP.getItemView(1).setAnimation(fadeIn);
						}
						if (ivVP.getItemView(0) != null) {
							ivVP.getItemView(0).setAnimation(fadeOut);
						}
					}
				}
			} else if (displayMode == 1 && verticalPager != null) {
				HvViewPager_Vertical ivVP = verticalPager;
				ivVP.setPageMargin(0);
				if (currentIndex != photoList.getCount() - 1) {
					if (ivVP.getPageView(1) != null) {
						ivVP.getPageView(1).setAnimation(fadeIn);
					}
					if (ivVP.getPageView(0) != null) {
						ivVP.getPageView(0).setAnimation(fadeOut);
					}
				}
			}
		}
	}

	@Override
	public final boolean isLoaded() {
		// True when the "fullScreen" attribute was 1 in onLoad, or after markLoaded.
		return fullScreen;
	}

	@Override
	public final void markLoaded() {
		this.fullScreen = true;
	}

	@Override
	public final void pauseHelpers() {
		super.pauseHelpers();
		Logger.error(getClass(), "Common resume");
		// gestureHelper is created in onLoad, so this expects onLoad to have run; resumeHelpers
		// checks it for null.
		gestureHelper.start();
		startAutoPlay();
	}

	@Override
	public final void resumeHelpers() {
		super.resumeHelpers();
		Logger.error(getClass(), "Common pause");

		if (gestureHelper != null) {
			gestureHelper.stop();
		}
		cancelAutoPlay();
	}

	@Override
	public final void destroyHelpers() {
		super.destroyHelpers();
		if (overlayView != null) {
			ViewGroup parent = (ViewGroup) overlayView.getParent();
			// The overlay is detached from whatever parent holds it, and the delegate is then told
			// to destroy.
			parent.removeView(overlayView);
		}
		photoList.accept("destroy");
	}

	public final ViewGroup hasContainer() {
		// Returns whichever pager onLoad built, or null when displayMode selected neither.
		if (horizontalPager != null)
			return horizontalPager;

		return verticalPager;
	}

	/**
	 * 启动
	 */
	public final void startAutoPlay() {
		// The null check stops a second timer from starting; for example an interval of 1.5 s
		// becomes a 1500 ms delay and period.
		if (autoPlayMode != 0 && autoPlayTimer == null && interval > 0) {
			Logger.info(getClass(), "Auto play ,auto " + autoPlayMode
					+ " ,interval " + interval);
			autoPlayTimer = new Timer();
			int delay = (int) (interval * 1000);			//时间间隔
			autoPlayTimer.schedule(new CommonTimerTask(this), delay, delay);
		}
	}

	/**
	 * 控制照片的下一张还是第一张
	 */
	public final void showNextPhoto() {
		if (photoList == null)
			return;

		int newIndex = currentIndex;
		// With 5 photos, index 4 is the last: mode 2 goes back to 0, while any other mode cancels
		// auto-play and stays put; index 2 moves to 3.
		if (currentIndex == (photoList.getCount() - 1)) {
			// 最后一张
			if (autoPlayMode != 2) {
				cancelAutoPlay();
				return;
			}

			newIndex = 0;
		} else {
			newIndex += 1;
		}

		goToPage(newIndex);
	}

	/**
	 * get操作，返回类中的变量
	 */
	public final int getAutoPlayMode() {
		return autoPlayMode;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final int getInitialPos() {
		return initialPos;
	}

	public final int getInitialSize() {
		return this.initialSize;
	}

	public final int getSpacing() {
		return spacing;
	}

	public final void setInterval(float interval) {
		this.interval = interval;
	}

	public final void setOverlayView(View inflate) {
		overlayView = inflate;
	}

	/**
	 * 设置类型做不同的操作
	 * 
	 * @param type
	 */
	public final void setDisplayMode(int type) {
		this.displayMode = type;
	}

	public final void setAutoPlayMode(int type) {
		this.autoPlayMode = type;
	}

	public final void goToPage(int newIndex) {
		// Uses the pager that matches displayMode, the same split as in onLoad.
		if (displayMode == 0 || displayMode == 3) {
			horizontalPager.setItem(newIndex);
		} else if (displayMode == 1) {
			verticalPager.setItem(newIndex);
		}
	}

	public final void setAnimationMode(int mode) {
		this.animationMode = mode;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public final int getPageCount() {
		return photoList.getCount();
	}

	/**
	 * Play settings given by a host widget ("play.direction", "play.auto", "play.animation"), read
	 * as the default delegate reads them from the gallery's own params. Call before initView.
	 */
	public final void setLayoutConfig(Map config) {
		if (config != null) {
			// Each missing key keeps the current value, so values set earlier through the setters
			// survive.
			displayMode = FileUtils.getIntFromMap(config, "play.direction", displayMode);
			autoPlayMode = FileUtils.getIntFromMap(config, "play.auto", autoPlayMode);
			animationMode = FileUtils.getIntFromMap(config, "play.animation", animationMode);
		}
	}

	/**
	 * 创建载入
	 */
	@Override
	public final void onLoad() {
		// The "defPos" attribute picks the starting photo and defaults to 0.
		currentIndex = FileUtils.getIntFromMap(this.getAttributes(), "defPos", 0);
		int tmp = FileUtils.getIntFromMap(this.getAttributes(), "fullScreen", 0);
		if (tmp == 1) {
			fullScreen = true;
		}
		// The delegate must be a GalleryDelegate; it supplies the photo count and receives the
		// "destroy" notice.
		this.photoList = (GalleryDelegate) getDelegate();
		this.initialPos = getWidth();
		this.initialSize = getHeight();

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Logger.info(getClass(), "direction:" + displayMode);
		if (displayMode == 0 || displayMode == 3) {
			horizontalPager = new HvViewPager(activity);
			// Mode 3 pages only under program control, through goToPage.
			if (displayMode == 3) {
				horizontalPager.disableSwipe();
				horizontalPager.setPageMargin(0);
			}

			getContainer().addView(horizontalPager, params);
		} else if (displayMode == 1) {
			verticalPager = new HvViewPager_Vertical(activity);
			if (displayMode == 3) {
				verticalPager.disableSwipe();
				verticalPager.setPageMargin(0);
			}

			getContainer().addView(verticalPager, params);
		}

		// The sensor is created here but started only in pauseHelpers and stopped in
		// resumeHelpers.
		gestureHelper = new ShakeSensor(activity, 101);
		gestureHelper.addListener(new CommonSwipeListener(this));
	}

	@Override
	public final void onStart() {
		// 创建pagerAdapter
		if (displayMode == 0 || displayMode == 3) {
			// The adapter's page count is fixed from the delegate at this point.
			pagerAdapter = new GalleryPagerAdapter(this, activity,
					horizontalPager, photoList.getCount());
			// The horizontal pager gets its adapter through CommonFlowSetTask and the vertical one
			// through CommonGallerySetTask, both on the UI thread.
			activity.runOnUiThread(new CommonFlowSetTask(this));
		} else if (displayMode == 1) {
			pagerAdapter = new GalleryPagerAdapter(this, activity,
					verticalPager, photoList.getCount());
			activity.runOnUiThread(new CommonGallerySetTask(this));
		}
	}

	// 重启、重载
	@Override
	public final void onResume() {
		Logger.info(getClass(), "Common backToInitState");
		// The reset runs on a new background thread.
		new Thread(new CommonInitTask(this)).start();
	}

	// 滑动
	@Override
	public final void pauseSlide() {
		super.pauseSlide();
		// A slide pause also starts the sensor and auto-play through pauseHelpers.
		pauseHelpers();
	}

	/**
	 * 停止自动播放并清除页面上的动画
	 */
	private void cancelAutoPlay() {
		// Nothing is done without a running timer; otherwise the margin is restored, and child
		// animations are cleared only when animationMode is 1.
		if (autoPlayTimer != null) {
			Logger.info(getClass(), "cancelTimer");
			autoPlayTimer.cancel();
			autoPlayTimer = null;

			if (displayMode == 0 || displayMode == 3) {
				HvViewPager ivVP = horizontalPager;
				ivVP.resetPageMargin();
				if (animationMode == 1) {
					for (int j = 0; j < ivVP.getChildCount(); j++) {
						ivVP.getChildAt(j).clearAnimation();
					}
				}
			} else if (displayMode == 1) {
				HvViewPager_Vertical ivVP = verticalPager;
				ivVP.resetPageMargin();
				if (animationMode == 1) {
					for (int j = 0; j < ivVP.getChildCount(); j++) {
						ivVP.getChildAt(j).clearAnimation();
					}
				}
			}
		}
	}
}
