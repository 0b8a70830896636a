/*
 * Vertical pager that swaps in a VerticalScroller built with an accelerating interpolator, shifts
 * public page indices by one and can turn swiping off. When ViewPagerParentFinder reports an
 * enclosing pager of this same type, it stops that outer pager from taking over touches for the
 * length of a gesture. pageMargin and scrollMode are only stored in this class; the scroller is
 * given this pager and sits in the same package.
 */
package com.galnovio.hvFrame.view;

import android.content.Context;
import android.support.v4.view.ViewPager_Vetical;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import com.galnovio.hvFrame.device.ViewPagerParentFinder;
import com.galnovio.hvFrame.logging.Logger;

import java.lang.reflect.Field;

public class HvViewPager_Vertical extends ViewPager_Vetical {
	int pageMargin = 100;
	public HvViewPager_Vertical(Context context){
		super(context);
		this.initScroller();
	}
	public HvViewPager_Vertical(Context context, AttributeSet attrs){
		super(context, attrs);
		this.initScroller();
	}
	
	/**
	 * Replaces the superclass's private mScroller by reflection; if the field cannot be found or
	 * set, the trace is printed and the default scroller stays, with its default timing.
	 */
	private void initScroller(){
		try {
			Field mScroller = ViewPager_Vetical.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			VerticalScroller scroller = new VerticalScroller(this,this.getContext(),new AccelerateInterpolator());
			mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 外部索引比内部页面索引少1，切换时将Index+1
	 */
	public final void setItem(int item){
		// Page 0 for callers is pager item 1, e.g. setItem(2) shows item 3.
		this.setCurrentItem(item + 1);
	}
	/**
	 * 重置Page Margin为默认值100
	 */
	public final void resetPageMargin(){
		this.pageMargin = 100;
	}
	/**
	 * Returns the child at item + 1 in the pager's child order, or null when no child sits at that
	 * position.
	 */
	public final View getItemView(int item){
		Logger.error(this.getClass(), "item:"+(item + 1));
		return this.getChildAt(item + 1);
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
				if(parent != null && parent instanceof HvViewPager_Vertical){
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
			// With swiping disabled this returns false before super runs, so the pager never takes
			// over the gesture; any exception from super is swallowed and treated as no intercept.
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
			return this.swipeEnabled && super.onTouchEvent(ev);
		}
		catch(Exception e){
			return false;
		}
	}

}
