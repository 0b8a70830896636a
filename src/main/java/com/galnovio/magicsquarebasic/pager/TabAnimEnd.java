/*
 * Transition-end callback that runs runAfterAnimation on the page the TabControl holds when the
 * animation finishes.
 */
package com.galnovio.magicsquarebasic.pager;

import com.galnovio.hvFrame.device.ViewCallback;

final class TabAnimEnd implements ViewCallback{
	final TabControl tabControl;
	
	TabAnimEnd(TabControl tc){
		tabControl = tc;
	}

	@Override
	public final void onAnimationEnd() {
		tabControl.getPage().runAfterAnimation();
	}

}
