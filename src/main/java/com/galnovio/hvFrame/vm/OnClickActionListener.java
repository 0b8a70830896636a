/*
 * Runs the SlideAnimator's callback action on every click, whichever view was tapped.
 */
package com.galnovio.hvFrame.vm;

import android.view.View;

/** 
 * 点击行为监听器
 */
final class OnClickActionListener implements View.OnClickListener {
	final SlideAnimator controller;
	
	OnClickActionListener(SlideAnimator controller) {
		this.controller = controller;
	}
	@Override
	final public void onClick(View arg0) {
		this.controller.callback.doAction();
	}

}
