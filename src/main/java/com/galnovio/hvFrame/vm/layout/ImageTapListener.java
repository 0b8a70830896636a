/*
 * On a confirmed tap, opens the cell's image in a new full-screen layout over the current
 * activity, animates it in from the tap point, and hands further touches to ImageDragListener.
 */
package com.galnovio.hvFrame.vm.layout;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;

/**
 * 点击放大图片
 */
final class ImageTapListener extends GestureDetector.SimpleOnGestureListener {
	final ImageCell owner;

	ImageTapListener(ImageCell aCell) {
		owner = aCell;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent arg1) {
		// Show big picture.
		RelativeLayout layout = new RelativeLayout(owner.context);
		ImageView imageView = new ImageView(owner.context);
		hvApp.getInstance().setRootView(layout);

		LayoutParams params = new LayoutParams(DeviceUtils.getScreenWidth(), DeviceUtils.getContentHeight());
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(params);

		// Passing the screen size only changes remote loads; local and blank images still decode
		// at the cell's own size.
		Bitmap bitmap = owner.loadBitmap(DeviceUtils.getScreenWidth(), DeviceUtils.getContentHeight());
		imageView.setImageBitmap(bitmap);

		// The tap position as a fraction of the screen, e.g. rawX 540 on a 1080 width gives 0.5,
		// is passed to the scale animation.
		float scaleX = arg1.getRawX() / DeviceUtils.getScreenWidth();
		float scaleY = arg1.getRawY() / DeviceUtils.getContentHeight();
		Animation animation = ViewTransition.scaleAnimation(scaleX, scaleY);

		Animation anim = animation;
		// FadeOutListener blackens the backdrop once this animation ends.
		anim.setAnimationListener(new FadeOutListener(this, layout));
		imageView.startAnimation(anim);

		layout.addView(imageView);
		hvApp.getInstance().getCurrentActivityView().getRootView()
				.addView(layout);

		ImageCell cell = owner;
		imageView.setOnTouchListener(new ImageDragListener(cell, imageView));

		return super.onSingleTapConfirmed(arg1);
	}
}
