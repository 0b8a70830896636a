/*
 * Lists stored APN records in a ListView and lets rows be deleted. onLoad builds and styles the
 * list. onStart loads the ApnStore records into an ApnAdapter and attaches it on the UI thread.
 * onSizeChanged with type 0 removes one row from both storage and the list.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.hvFrame.vm.store.ApnStore;
import com.galnovio.magicsquarebasic.adapter.ApnAdapter;

import java.util.ArrayList;
import java.util.List;

public class WidgetApnList extends WidgetBase {
	private List apnList = new ArrayList();
	private ApnStore apnManager;
	ApnAdapter apnAdapter;
	ListView listView;
	@Override
	public final void onStart() {
		apnManager = new ApnStore();
		
		apnList = apnManager.loadAll();
		
		apnAdapter = new ApnAdapter(activity, apnList);
		activity.runOnUiThread(new ApnListSetAdapter(this));
	}
	@Override
	public final void onSizeChanged(int type, int index) {
		if(type == 0) {
			// The record is deleted by its sequence number before the list entry is removed, since
			// the index must still point at it; the adapter is then told to redraw.
			apnManager.deleteBySeq(((ApnStore) apnList.get(index)).getSeq());
			apnList.remove(index);
			apnAdapter.notifyDataSetChanged();
			listView.invalidate();
		}
	}
	@Override
	public final void onLoad() {
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		listView = new ListView(activity);
		listView.setPadding(10, 0, 10, 0);
		listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
		listView.setCacheColorHint(0);
		getContainer().addView(listView, bp);
		listView.setOnItemClickListener(new ApnItemClickListener(this));
		listView.setOnCreateContextMenuListener(new ApnContextMenuListener(this));
		
		boolean isColorSet = false;
		boolean isImgSet = false;
		if(!TextUtils.isEmpty(getNativeConfig().getString("bgcolor", ""))) {
			// substring(1) drops the leading character, so "#FF336699" is parsed as "FF336699".
			getContainer().setBackgroundColor(FileUtils.parseColor(getNativeConfig().getString("bgcolor", "#00000000").substring(1)));
			isColorSet = true;
		}
		if(!TextUtils.isEmpty(getNativeConfig().getString("bgimg", ""))) {
			try {
				ImageUtils.loadBackground(listView, getNativeConfig().getString("bgimg", ""), getWidth(), getHeight());
				isImgSet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		// Gray is used only when neither a color nor a successfully loaded image was applied; a
		// failed image load keeps any color already set.
		if(!isImgSet && !isColorSet) getContainer().setBackgroundColor(Color.GRAY);
		
		
		String listStyle = TextUtils.isEmpty(getNativeConfig().getString("style", "")) ? "line-solid" : getNativeConfig().getString("style", "");
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// "line-dotted" gives an 8 px dotted divider; any other value, including the default
		// "line-solid", gives a 3 px solid one.
		if(listStyle.equalsIgnoreCase("line-dotted")) {
			listView.setDividerHeight(8);
			Drawable dividerDrawable = activity.getResources().getDrawable(hvApp.getInstance().getDrawableRes("list_div_dotted"));
			listView.setDivider(dividerDrawable);
		} else {
			listView.setDividerHeight(3);
			Drawable dividerDrawable = activity.getResources().getDrawable(hvApp.getInstance().getDrawableRes("list_div_solid"));
			listView.setDivider(dividerDrawable);
		}
	}

}
