package com.galnovio.hvFrame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import com.galnovio.hvFrame.device.ViewPagerParentFinder;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.pager.LoopPagerAdapter;

import java.lang.reflect.Field;

public class HvViewPager extends ViewPager{
	int pageMargin = 100;
	public HvViewPager(Context context){
		super(context);
		this.initScroller();
	}
	public HvViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
		this.initScroller();
	}
	
	/**
	 * Swaps ViewPager's private mScroller for a VwpagScroll with an AccelerateInterpolator, so
	 * page changes follow its timing. If the field lookup or set throws, the trace is printed and
	 * the default scroller stays.
	 */
	private void initScroller(){
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			VwpagScroll scroller = new VwpagScroll(this,this.getContext(),new AccelerateInterpolator());
			mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 外部索引比内部页面索引少1，切换时将Index+1
	 */
	public final void setItem(int item){
		this.setCurrentItem(item + 1);
	}
	/**
	 * 获取减去偏移1后的当前页索引
	 */
	public final int getItemIndex(){
		return this.getCurrentItem() - 1;
	}
	/**
	 * The pager holds only the pages near the current one as children, so the view comes from the
	 * adapter's page cache, which the item index reaches past the leading padding page.
	 */
	public final View getItemView(int item){
		Logger.error(this.getClass(), "item:"+(item + 1));
		return ((LoopPagerAdapter) this.getAdapter()).getCachedView(item);
	}
	/**
	 * 重置Page Margin为默认值100
	 */
	public final void resetPageMargin(){
		this.pageMargin = 100;
	}
	/**
	 * 设置Page Margin
	 */
	public final void setPageMarginValue(int pageMargin){
		this.pageMargin = pageMargin;
	}

	/**
	 * 禁用滑动
	 */
	public boolean swipeEnabled = true;
	public final void disableSwipe(){
		this.swipeEnabled = false;
	}
	/**
	 * 0 = the next page changes slide in the fixed slow time of automatic play; 1 = the pager's own
	 * timing.
	 */
	int scrollMode = 1;
	public final void setScrollMode(int mode){
		this.scrollMode = mode;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
			if(this.swipeEnabled){
				ViewParent parent = ViewPagerParentFinder.findViewPagerParent(this);
				// This runs only when the parent from ViewUtils.getParentView is another
				// HvViewPager (instanceof already rules out null). From DOWN until UP or CANCEL,
				// the outer pager may not intercept, so the inner pager gets the swipe.
				if(parent != null && parent instanceof HvViewPager){
					switch(ev.getAction()){
						case MotionEvent.ACTION_DOWN:
							//Indicate that the ParentView should not intercept our touch events from now on.
							((ViewGroup) parent).requestDisallowInterceptTouchEvent(true);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							//Let the ParentView know that we are done.
							((ViewGroup)parent).requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
			}
			return this.swipeEnabled && super.onInterceptTouchEvent(ev);
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			// When swipe is disabled, the && skips super, so the pager never scrolls and the event
			// is reported as unconsumed.
			return this.swipeEnabled && super.onTouchEvent(ev);
		}
		catch(Exception e){
			return false;
		}
	}
	
}
