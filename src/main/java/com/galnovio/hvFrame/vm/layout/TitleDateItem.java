/*
 * Builds a title-and-date cell and supplies helpers that its subclasses reuse. loadLayoutConfig
 * reads the layoutTitle and layoutDate maps into margin, width, weight and position fields.
 * addImageView, addTitle and addDate each build one child view from those fields and add it to the
 * parent they are given. loadLayoutConfig must run before the add methods, and each add method
 * does nothing when its map is missing.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;

import java.util.Map;

//标题+日期
public class TitleDateItem extends BaseItem {

	/**
	 * Title margins and width come from layoutTitle. They keep their zero defaults when that map
	 * is absent, in which case addTitle adds nothing anyway.
	 */
	protected int titleLeft;
	protected int titleTop;
	protected int titleRight;
	protected int titleBottom;
	protected int titleWidth;

	protected int dateLeft;
	protected int dateTop;
	protected int dateRight;
	protected int dateBottom;
	protected int dateWidth;

	/**
	 * Stays empty when there is no layoutDate map; with a map but no datePosition key it becomes
	 * belowDesc.
	 */
	protected String datePosition = ""; // 日期位置,默认不显示

	protected String bgColor;

	/**
	 * Set only from a nonzero dateRatio, and used only in the afterTitle row, where title and date
	 * share its width.
	 */
	protected int titleWeight;
	protected int dateWeight;

	public TitleDateItem(ItemData data) {
		super(data);
	}

	public TitleDateItem(String imagePosition,ItemData data) {
		super(imagePosition,data);
	}

	@Override
	public void buildView() {
		loadLayoutConfig();
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// The listeners go on the whole container here; addImageView only adds touch feedback to
		// the image when a click listener exists.
		ll.setOnClickListener(getClickListener());
		ll.setOnTouchListener(getTouchListener());
		addImageView(ll);
		
		Object dateMapObj = data.getValue("layoutDate", null);
		if (dateMapObj != null) {
			// Other positions, including the default belowDesc, show only the title, as this
			// buildView adds no description.
			if (datePosition.equalsIgnoreCase("afterTitle")) {
				LinearLayout titleDateLl = new LinearLayout(context);
				titleDateLl.setGravity(Gravity.CENTER_VERTICAL);
				addTitle(titleDateLl);
				addDate(titleDateLl);
				ll.addView(titleDateLl);
			} else if (datePosition.equalsIgnoreCase("belowTitle")) {
				addTitle(ll);
				addDate(ll);
			}else{
				addTitle(ll);
			}

		}else{
			addTitle(ll);
		}
		
		if (!TextUtils.isEmpty(bgColor)) {
			ll.setBackgroundColor(FileUtils.parseColor(bgColor));	
		}
		

		view = ll;
	}

	/**
	 * Adds an ImageCell built from the same data only when layoutImg exists. In a LinearLayout the
	 * image wraps its content and takes the map's Weight when nonzero; in any other parent it
	 * fills the parent.
	 */
	public final void addImageView(ViewGroup parentView) {
		Map imgMap = (Map) data.getValue("layoutImg", null);
		int weight = FileUtils.getIntFromMap(imgMap,
				"Weight", 0);
		if (imgMap != null) {
			ImageCell imageCell = new ImageCell(data);
			imageCell.setContext(context);
			imageCell.buildView();
			if (parentView instanceof LinearLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (weight!=0) {
					params.weight = weight;
				}
				imageCell.view.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				imageCell.view.setLayoutParams(params);
			}
			// Feedback is wired only when a click listener is set and the cell exposes an
			// ImageView.
			if (getClickListener() != null && imageCell.getImageView() != null) {
				ImageUtils.setTouchFeedback(parentView, imageCell.getImageView());
			}
			parentView.addView(imageCell.view);
		}
	}
	
	/**
	 * Missing keys fall back to zero margins and WRAP_CONTENT width; fields are written only when
	 * their map exists.
	 */
	public final void loadLayoutConfig(){
		bgColor = data.getValue("BgColor", "").toString();
		Map titleMap = (Map) data.getValue("layoutTitle", null);
		if (titleMap != null) {
			titleLeft = FileUtils.getIntFromMap(titleMap,
					"Left", 0);
			titleTop = FileUtils.getIntFromMap(titleMap,
					"Top", 0);
			titleRight = FileUtils.getIntFromMap(titleMap,
					"Right", 0);
			titleBottom = FileUtils.getIntFromMap(titleMap,
					"Bottom", 0);
			titleWidth = FileUtils.getIntFromMap(titleMap,
					"Width", ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		Map dateMap = (Map) data.getValue("layoutDate", null);
		if (dateMap != null) {
			dateLeft = FileUtils.getIntFromMap(dateMap,
					"Left", 0);
			dateTop = FileUtils.getIntFromMap(dateMap,
					"Top", 0);
			dateRight = FileUtils.getIntFromMap(dateMap,
					"Right", 0);
			dateBottom = FileUtils.getIntFromMap(dateMap,
					"Bottom", 0);
			dateWidth = FileUtils.getIntFromMap(dateMap,
					"Width", ViewGroup.LayoutParams.WRAP_CONTENT);

			datePosition = FileUtils.getStringFromMap(dateMap,
					"datePosition", "belowDesc");
			
			// Converts the ratio into weights out of 10. For example, 0.3 gives a date weight of 3
			// and a title weight of 7, and 0.25 truncates to 2 and 8. A ratio of 0 leaves both
			// weights unchanged.
			float ratiodata = FileUtils.getFloatFromMap(dateMap, "dateRatio");
			if (ratiodata!=0) {
				dateWeight = (int) (ratiodata * 10); 
				titleWeight = 10 - dateWeight;
			}
			
		}
	}
	
	/**
	 * The text comes from the Title extra, defaulting to an empty string. The weight applies only
	 * in the afterTitle row, whose horizontal parent divides its spare width by weight.
	 */
	public final void addTitle(ViewGroup ll){
		Map map = (Map) data.getValue("layoutTitle", null);
		if (map != null) {
			TextView titleTv = new TextView(context);
			applyTitleStyle(titleTv, map);
			titleTv.setText(data.getExtra("Title", "").toString());
			// Parents that are not a LinearLayout get RelativeLayout params with the same width
			// and margins but no weight.
			if (ll instanceof LinearLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(titleLeft, titleTop, titleRight, titleBottom);
				if (datePosition.equalsIgnoreCase("afterTitle") && titleWeight !=0) {
					params.weight = titleWeight;
				}
				titleTv.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(titleLeft, titleTop, titleRight, titleBottom);
				titleTv.setLayoutParams(params);
			}
			ll.addView(titleTv);
		}
	}
	
	/**
	 * Mirrors addTitle but uses the Date extra and the date fields; its style keeps the text to
	 * one line unless NumberOfLine is set.
	 */
	public final void addDate(ViewGroup ll){
		Map map = (Map) data.getValue("layoutDate", null);
		if (map != null) {
			TextView dateTv = new TextView(context);
			applyDateStyle(dateTv, map);
			dateTv.setText(data.getExtra("Date", "").toString());
			if (ll instanceof LinearLayout){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(dateLeft, dateTop, dateRight, dateBottom);
				if (datePosition.equalsIgnoreCase("afterTitle") && dateWeight !=0) {
					params.weight = dateWeight;
				}
				dateTv.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						dateWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(dateLeft, dateTop, dateRight, dateBottom);
				dateTv.setLayoutParams(params);
			}
			ll.addView(dateTv);
		}
	}
}
