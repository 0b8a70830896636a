package com.galnovio.hvFrame.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.hvFrame.device.ImageUtils;

/**
 * Dims clickable views on DOWN and clears the filter on UP or CANCEL. The pressListener gets
 * onShow on DOWN and onHide on UP or CANCEL. Returning false lets the view's own click handling
 * run.
 */
final class ImageTouchListener implements View.OnTouchListener{
	final HvImageView imageView;
	ImageTouchListener(HvImageView imageView){
		this.imageView = imageView;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(imageView.isClickable() || imageView.isLongClickable()){
				// The cast expects the touched view to be an ImageView.
				ImageUtils.setDimFilter((ImageView)v);
			}
			if(imageView.pressListener != null){
				imageView.pressListener.onShow();
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(imageView.isClickable() || imageView.isLongClickable()){
				ImageUtils.clearFilter((ImageView)v);
			}
			if(imageView.pressListener != null){
				imageView.pressListener.onHide();
			}
		}
		if(event.getAction() == MotionEvent.ACTION_CANCEL){
			if(imageView.isClickable() || imageView.isLongClickable()){
				ImageUtils.clearFilter((ImageView)v);
			}
			if(imageView.pressListener != null){
				imageView.pressListener.onHide();
			}
		}
		return false;
	}
}
