/*
 * Receives the scroll view once its offset stops changing after release.
 */
package com.galnovio.hvFrame.view;

import android.view.View;

public interface ScrollStopListener{
	/**
	 * 当ScrollView快速停止时调用，可根据该监听器判断ScrollView是否已经快速停止滚动
	 */
	public void onScrollStopped(View view);
}
