/*
 * Horizontal row of clickable page-indicator images that createDots builds; the selected dot is
 * shown by disabling it while the others stay enabled. Each dot's tag holds its index, so onClick
 * maps a tap straight to setSelectedIndex and then notifies the MessageCallback given to
 * setListener. Before createDots, dotCount is 0, so setSelectedIndex ignores every index.
 */
package com.galnovio.magicsquarebasic.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logicCore.hvApp;

/**
 * DotView,用于显示多个页面滑动时的小点
 */
public class DotView extends LinearLayout implements View.OnClickListener{

	//小点的个数
	private int dotCount = 0;
	//当前选中的小点的索引
	private int selectedIndex;
	//小点的ImageView
	private ImageView[] dots;
	//上下文
	private Context context;	

	/**
	 * 构造函数，小点水平排列
	 * @param context
	 */
	public DotView(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
		this.context = context;
	}
	
	public DotView(Context context,AttributeSet attrs) {
		super(context,attrs);		
		this.setOrientation(HORIZONTAL);
		this.context = context;
	}
	
	/**
	 * 获取当前选中的小点的坐标(从0开始)
	 * @return
	 */
	public final int getSelectedIndex(){
		return this.selectedIndex;
	}
	
	/**
	 * 根据小点的个数创建小点
	 * @param dotCount 小点的个数
	 */
	public final void createDots(int dotCount){
		// One page or none gets no dots: the view stays empty and dotCount keeps its previous
		// value.
		if(dotCount>1){
			this.dotCount = dotCount;
			//创建小点
			for(int i=0;i<this.dotCount;i++){
				ImageView bugView = new ImageView(this.context);
				bugView.setImageResource(hvApp.getInstance().getDrawableRes("guide_round"));
				bugView.setClickable(true);

				// Every dot gets 25px of left padding and only the last also gets 25px on the
				// right, so three dots leave equal 25px gaps at both edges and between dots.
				bugView.setPadding(25, 8, 0, 8);
				
				if(i==(this.dotCount-1)){
					bugView.setPadding(25, 8, 25, 8);					
				}
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				this.addView(bugView, params);
			}
			//设置默认选中的小点
			dots = new ImageView[this.dotCount];
			// The dots are read back as the first dotCount children; the tag stores each index for
			// onClick.
			for(int i=0;i<this.dotCount;i++){
				dots[i] = (ImageView)this.getChildAt(i);
				dots[i].setEnabled(true);
				dots[i].setOnClickListener(this);
				dots[i].setTag(i);
			}
			
			this.selectedIndex = 0;
			dots[this.selectedIndex].setEnabled(false);
		}
	}
	
	/**
	 * 设置事件发生后的回调函数
	 * @param listener
	 */
	public final void setListener(MessageCallback listener){
		this.listener = listener;
	}
	
	/**
	 * 设置当前选中的小点的索引值
	 * @param index
	 */
	public final void setSelectedIndex(int index){
		// Indices outside 0..dotCount-1 are ignored, and choosing the current dot again does
		// nothing.
		if((index>=0)&&(index<=(this.dotCount-1))){
			if(this.selectedIndex!=index){
				dots[this.selectedIndex].setEnabled(true);
				dots[index].setEnabled(false);
				this.selectedIndex = index;
			}
		}
	}
	
    /**
     * Receives a message with what = 116 each time a click changes the selection, and must be set
     * before a dot can be clicked.
     */
    public MessageCallback listener;
    
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Only a change of selection sends a message; tapping the already selected dot does
		// nothing.
		int dotIndex = (Integer)view.getTag();
		if(selectedIndex!=dotIndex){
			setSelectedIndex(dotIndex);
			Message msg = new Message();
		    msg.what = 116;
		    listener.handleMessage(msg,null);
		}
	}
	
}
