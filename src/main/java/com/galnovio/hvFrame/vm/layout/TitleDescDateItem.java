/*
 * Builds a cell of title, optional date, image and description, and provides helpers its
 * subclasses reuse. loadLayoutConfig copies margins and widths from the layoutTitle, layoutDesc
 * and layoutDate maps into fields, together with datePosition, the weights and bgColor.
 * addImageView, addTitle, addDesc and addDate then each make one view from its map and those
 * fields and add it to the parent they are given. loadLayoutConfig must run before the add
 * methods, and each add method does nothing when its map is absent.
 */
package com.galnovio.hvFrame.vm.layout;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;

import java.util.Map;

//标题+简介+日期+图片
public class TitleDescDateItem extends BaseItem {

	protected int titleLeft;
	protected int titleTop;
	protected int titleRight;
	protected int titleBottom;
	protected int titleWidth;

	protected int descLeft;
	protected int descTop;
	protected int descRight;
	protected int descBottom;
	protected int descWidth;

	protected int dateLeft;
	protected int dateTop;
	protected int dateRight;
	protected int dateBottom;
	protected int dateWidth;

	/**
	 * Empty without a layoutDate map; otherwise it holds the map's datePosition, or belowDesc when
	 * that key is missing.
	 */
	protected String datePosition = ""; // 日期位置,默认不显示

	protected String bgColor;

	/**
	 * Both weights are out of 10, are set only from a nonzero dateRatio, and apply only to the
	 * afterTitle row.
	 */
	protected int dateWeight;

	protected int titleWeight;
	
	public TitleDescDateItem(ItemData data) {
		super(data);
	}

	public TitleDescDateItem(String imagePosition,ItemData data) {
		super(imagePosition,data);
	}

	@Override
	public void buildView() {
		loadLayoutConfig();
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// Fetched again here only to decide whether a date can be shown; loadLayoutConfig has
		// already read its fields.
		Object dateMapObj = data.getValue("layoutDate", null);
		if (dateMapObj != null) {
			// afterTitle puts title and date in one horizontal row and belowTitle stacks them;
			// belowDesc or any other value adds only the title at this point.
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
		
		// The call order sets the vertical order: title, then image, then description.
		addImageView(ll);
		addDesc(ll);
		
		// A date placed earlier is not added again, and values other than the three handled
		// positions never show it.
		if (dateMapObj != null && datePosition.equalsIgnoreCase("belowDesc")) {
			addDate(ll);
		}		

		if (!TextUtils.isEmpty(bgColor)) {
			ll.setBackgroundColor(FileUtils.parseColor(bgColor));	
		}

		view = ll;
	}

	/**
	 * Unlike the TitleDateItem version, this hands the click and touch listeners to the ImageCell
	 * itself before building it.
	 */
	public final void addImageView(ViewGroup parentView) {
		Map imgMap = (Map) data.getValue("layoutImg", null);
		int weight = FileUtils.getIntFromMap(imgMap,
				"Weight", 0);
		if (imgMap != null) {
			ImageCell imageCell = new ImageCell(data);
			imageCell.setClickListener(getClickListener());
			imageCell.setTouchListener(getTouchListener());
			imageCell.setContext(context);
			imageCell.buildView();
			// In a LinearLayout the image wraps its content and takes the map's Weight when
			// nonzero. In other parents it fills the parent, which is how RelativeItem lays its
			// image under the text.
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
			parentView.addView(imageCell.view);
		}
	}
	
	/**
	 * A missing map leaves that part's fields with earlier values or zero defaults, since each is
	 * written only inside its null check.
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
		
		Map descMap = (Map) data.getValue("layoutDesc", null);
		if (descMap != null) {
			descLeft = FileUtils.getIntFromMap(descMap,
					"Left",0);
			descTop = FileUtils.getIntFromMap(descMap,
					"Top", 0);
			descRight = FileUtils.getIntFromMap(descMap,
					"Right", 0);
			descBottom = FileUtils.getIntFromMap(descMap,
					"Bottom", 0);
			descWidth = FileUtils.getIntFromMap(descMap,
					"Width", ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		Map dateMap = (Map) data.getValue("layoutDate", null);
		if (dateMap != null) {
			dateLeft = FileUtils.getIntFromMap(dateMap,
					"Left",0);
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
			
			// For example, a dateRatio of 0.4 gives a date weight of 4 and a title weight of 6.
			// Ratios under a tenth truncate: 0.05 gives 0 and 10, so only the title gets a weight.
			float ratiodata = FileUtils.getFloatFromMap(dateMap, "dateRatio");
			if (ratiodata!=0) {
				dateWeight = (int) (ratiodata * 10); 
				titleWeight = 10 - dateWeight;
			}
			
		}
	}
	
	/**
	 * The title text comes from the Title extra, defaulting to empty; its width and margins come
	 * from the fields loadLayoutConfig filled.
	 */
	public final void addTitle(ViewGroup ll){
		Map map = (Map) data.getValue("layoutTitle", null);
		if (map != null) {
			TextView titleTv = new TextView(context);
			applyTitleStyle(titleTv, map);
			titleTv.setText(data.getExtra("Title", "").toString());
			if (ll instanceof LinearLayout) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(titleLeft, titleTop, titleRight, titleBottom);
				// In the afterTitle row the parent is horizontal, so the weights split its spare
				// width, for example 7 to the title and 3 to the date.
				if (datePosition.equalsIgnoreCase("afterTitle") && titleWeight !=0) {
					params.weight = titleWeight;
				}
				titleTv.setLayoutParams(params);
			}else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(titleLeft, titleTop, titleRight, titleBottom);
				titleTv.setLayoutParams(params);
			}
			ll.addView(titleTv);
		}
	}
	
	/**
	 * The description text comes from the Desc extra and is styled gray, with no line limit unless
	 * NumberOfLine is given.
	 */
	public final void addDesc(ViewGroup ll){
		Map map = (Map) data.getValue("layoutDesc", null);
		if (map != null) {
			TextView descTv = new TextView(context);
			applyTextStyle(descTv, map, "Desc");
			descTv.setText(data.getExtra("Desc", "").toString());
			if (ll instanceof LinearLayout){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						descWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(descLeft, descTop, descRight, descBottom);
				descTv.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						descWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(descLeft, descTop, descRight, descBottom);
				descTv.setLayoutParams(params);
			}
			ll.addView(descTv);
		}
	}
	
	/**
	 * Follows the same pattern for the date, whose style defaults to one line with an end
	 * ellipsis.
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
