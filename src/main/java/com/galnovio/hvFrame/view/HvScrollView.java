/*
 * Vertical scroll view that takes a gesture from its children only while the finger's summed
 * travel is mostly up and down. After lift it lets ScrollViewHandler poll getScrollY through the
 * shared lastScrollY, scrollStopMessage and scrollHandler fields until the offset settles, then
 * calls scrollStopListener.
 */
package com.galnovio.hvFrame.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可选择实现ScrollStopListener接口，用于监听滚动停止的回调事件
 */
public class HvScrollView extends ScrollView {

	public HvScrollView(Context context) {
		super(context);
	}

	public HvScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 是否启用重写后的onInterceptTouchEvent方法
	 */
	private boolean interceptEnabled = true;
	
	/**
	 * 当ScrollView快速停止时调用，可根据该监听器判断ScrollView是否已经快速停止滚动
	 * @param scrollStopListener
	 */
	ScrollStopListener scrollStopListener;
	public final void setScrollStopListener(ScrollStopListener scrollStopListener){
		this.scrollStopListener = scrollStopListener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		
		if (this.interceptEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下点的startX，startY
				totalDeltaY = 0;
				totalDeltaX = 0;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				float y = ev.getY();
				// Deltas are absolute and cumulative since DOWN: DOWN at (0,0) then MOVE to (6,2)
				// gives 6 against 2, so the early return leaves the gesture to the children, while
				// an exact tie still reaches super.
				totalDeltaX += Math.abs(x - lastX);
				totalDeltaY += Math.abs(y - lastY);
				lastX = x;
				lastY = y;
				// 横向移动幅度大于竖向移动幅度时，不拦截
				if (totalDeltaX > totalDeltaY) {
					return b;
				}
				break;
			}
			b = super.onInterceptTouchEvent(ev);
		}
		return b;
	}

	private float lastX;
	private float lastY;
	private float totalDeltaX;
	private float totalDeltaY;

	/*----------------------------------------以下代码用于处理ScrollView stop滚动------------------------------------*/
	/**
	 * 保存前一点的ScrollY
	 */
	int lastScrollY = 0;
	/**
	 * 当滚动停止时，将该值发给handler
	 */
	int scrollStopMessage = -9983761;
	/**
	 * 当手指拿开时调用的handler,用于判断view是否真正的滚动停止．
	 */
	Handler scrollHandler = new ScrollViewHandler(this);

	/**
	 * The MotionEvent rides along as msg.obj and is carried into each re-post, but the handler
	 * never reads it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 当手指离开屏幕后，当前View在滚动时则无法保证届时滚动已经停止
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 延迟1ms，再观察
			this.scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(
					scrollStopMessage, ev), 1);
		}

		return super.onTouchEvent(ev);
	}
	/*----------------------------------------------------------------------------------------------------*/
}
