/*
 * Horizontal scroll view that takes a gesture from its children only while the finger's summed
 * travel is mostly sideways, and that reports when a scroll has come to rest. On finger lift
 * onTouchEvent posts a tagged message to HorizontalScrollHandler, which reads lastScrollX,
 * scrollStopMessage and scrollStopListener from this view and re-posts until the offset holds
 * still.
 */
package com.galnovio.hvFrame.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可选择实现ScrollStopListener接口，用于监听滚动停止的回调事件
 */
public class HvHorizontalScrollView extends HorizontalScrollView {
	/**
	 * 当滚动停止时的监听，该函数将会在滚动快速停止时调用．
	 */
	ScrollStopListener scrollStopListener;

	public HvHorizontalScrollView(Context context) {
		super(context);
	}

	public HvHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 禁用重写后的onInterceptTouchEvent方法
	 */
	private boolean interceptEnabled = true;
	/**
	 * Once off, onInterceptTouchEvent returns false for every event, so children keep all touches;
	 * only this method writes the flag, so it cannot be turned back on.
	 */
	public final void disableIntercept(){
		this.interceptEnabled = false;
	}
	
	/**
	 * 当ScrollView快速停止时调用，可根据该监听器判断ScrollView是否已经快速停止滚动
	 * @param scrollStopListener
	 */
	public final void setScrollStopListener(ScrollStopListener scrollStopListener){
		this.scrollStopListener = scrollStopListener;
	}

	/**
	 * 重写拦截事件，仅当横向滚动时触发.
	 */
	private float lastX;
	private float lastY;
	private float totalDeltaX;
	private float totalDeltaY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean b = false;
		if (this.interceptEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDeltaY = 0;
				totalDeltaX = 0;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				// Travel is summed as absolute steps since DOWN, so back-and-forth motion counts
				// fully: moves of +4 then -4 in x and +3 in y give 8 against 3, which still counts
				// as horizontal, and an exact tie also reaches super.
				totalDeltaX += Math.abs(x - lastX);
				totalDeltaY += Math.abs(y - lastY);
				lastX = x;
				lastY = y;
				if (totalDeltaY > totalDeltaX) {
					// 如果竖向移动幅度大于横向移动幅度，不拦截
					return b;
				}
				break;
			}
			b = super.onInterceptTouchEvent(event);
		}
		return b;
	}

	/*----------------------------------------以下代码用于处理ScrollView stop滚动------------------------------------*/
	/**
	 * 保存前一点的ScrollX
	 */
	int lastScrollX = 0;
	/**
	 * 当滚动停止时，将该值发给handler
	 */
	int scrollStopMessage = -9983761;
	/**
	 * 当手指拿开时调用的handler,用于判断view是否真正的滚动停止．
	 */
	Handler scrollHandler = new HorizontalScrollHandler(this);

	/**
	 * lastScrollX is not reset on lift, so the first check compares against the offset left when
	 * the previous scroll stopped.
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
