/*
 * Base for list cells that hold an ItemData, a Context and optional click and touch listeners.
 * Each cell builds its views in buildView and publishes the result through the public view field.
 * Subclasses style each TextView with the applyTextStyle helpers, passing a per-part configuration
 * map whose keys set background, line limit, font size, colour and alignment.
 */
package com.galnovio.hvFrame.vm.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;

import java.util.Map;

public class BaseItem {

	private View.OnTouchListener touchListener;
	private View.OnClickListener clickListener;

	/**
	 * Configuration and content for the cell; subclasses read layout maps from its primary values
	 * and displayed text from its extras.
	 */
	protected ItemData data;
	/**
	 * Stays null until a subclass's buildView assigns the finished container.
	 */
	public ViewGroup view;
	protected Context context;
	/**
	 * Null when the one-argument constructor is used; the side-image items compare it against
	 * ImgAtLeftSide and ImgAtRightSide.
	 */
	protected String imagePosition;

	public BaseItem(ItemData data) {
		this.data = data;
	}

	public BaseItem(String imagePosition,ItemData data) {
		this.imagePosition = imagePosition;
		this.data = data;
	}

	/**
	 * Does nothing here; subclasses override it, and setContext must be called first because they
	 * create their views from context.
	 */
	public void buildView() {

	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
	public final void applyTitleStyle(TextView tv,Map map){
		applyTextStyle(tv, map, "Title");
	}

	/**
	 * textType picks the defaults. "Date" limits text to one line unless NumberOfLine says
	 * otherwise, "Title" defaults to black text, and any other type, such as Desc, defaults to
	 * gray with no line limit.
	 */
	public final void applyTextStyle(TextView tv,Map map,String textType){
		//背景颜色
		String bgColor = FileUtils.getStringFromMap(map, "BgColor", "");
	    if (!TextUtils.isEmpty(bgColor)) {
	    	tv.setBackgroundColor(FileUtils.parseColor(bgColor));
		}
		//行数
		int numberOfLines = 0;
		//字体大小
		int textSize = 0;
		//字体颜色
		String textColor = "";

	    String textAlignment;
		if (textType.equalsIgnoreCase("Date")) {
			numberOfLines = FileUtils.getIntFromMap(
					map, "NumberOfLine", 1); // 日期限制为1行

		}else {
			numberOfLines = FileUtils.getIntFromMap(
					map, "NumberOfLine", 0); // 默认无行数限制
			
		}
		textAlignment = FileUtils
				.getStringFromMap(map, "TextAlignment", "Center"); // 默认居中
		
		if (textType.equalsIgnoreCase("Title")) {
			textSize = FileUtils.getIntFromMap(
					map, "FontSize", 0);
			textColor = FileUtils
					.getStringFromMap(map, "FontColor", "000000");
		}else{//Date,Desc
			textSize = FileUtils.getIntFromMap(
					map, "FontSize", 0);
			textColor = FileUtils
					.getStringFromMap(map, "FontColor", "808080");
		}
		
		
		// 设置行数
		if (numberOfLines != 0) {
			// A limit of 1 uses single-line mode with an end ellipsis. Larger limits are trimmed
			// after layout by TitleEllipsizer, because the line count is only known once the text
			// has been laid out.
			if (numberOfLines == 1) {
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				final TitleEllipsizer te = new TitleEllipsizer(this, tv,
						numberOfLines);
				tv.getViewTreeObserver().addOnGlobalLayoutListener(te);
			}
		}

		// 设置字体大小
		if (textSize != 0) {
			// A size of 0 keeps the TextView's default size; the one-argument setTextSize takes
			// scaled pixels.
			tv.setTextSize(textSize);
		}
		// 设置字体颜色
		tv.setTextColor(FileUtils.parseColor(textColor));
		//设置对齐方式
		if (textAlignment.equalsIgnoreCase("Left")) {
			// Matching is case-insensitive, and any value other than Left or Right, including the
			// Center default, centres the text.
			tv.setGravity(Gravity.LEFT);
		}else if (textAlignment.equalsIgnoreCase("Right")) {
			tv.setGravity(Gravity.RIGHT);
		}else{
			tv.setGravity(Gravity.CENTER);
		}
	}

	public final void applyDateStyle(TextView tv,Map map){
		applyTextStyle(tv, map, "Date");
	}

	public final ItemData getData() {
		return data;
	}

	public final View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	public final View.OnClickListener getClickListener() {
		return clickListener;
	}

}
