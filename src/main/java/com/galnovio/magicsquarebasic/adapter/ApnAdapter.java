/*
 * Backs a list of ApnStore items, each shown as a message, a date and an arrow icon. At most one
 * row is expanded at a time, chosen by the selected index that callers set. Row views come from
 * the pagewidget_apnitem layout through hvApp resource lookups. Each row's child views are cached
 * in a ViewHolder stored as the view's tag.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.ApnStore;

import java.util.List;

/**
 * apn适配器
 */
public final class ApnAdapter extends BaseAdapter {
	
	private List items;
	private Context context;

	public ApnAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * Position of the one expanded row; the default of -1 matches no position, so every row starts
	 * collapsed.
	 */
	private int selectedIndex = -1;
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the raw list element; getView casts the same elements to ApnStore, so the list
		// must hold only ApnStore objects.
		return this.items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ApnStore appData = (ApnStore) this.items.get(position);
		
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; a recycled view reuses the
		// holder saved in its tag, which skips the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_apnitem"), null);
			
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(hvApp.getInstance().getIdRes("apn_image"));
			holder.content = (TextView) convertView.findViewById(hvApp.getInstance().getIdRes("apn_content"));
			holder.date = (TextView) convertView.findViewById(hvApp.getInstance().getIdRes("apn_date"));
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every row is styled on each call because recycled views keep the previous row's
		// settings. For example, with selectedIndex 3, row 3 shows all lines and the up icon, and
		// every other row is cut to two lines ending in an ellipsis, with the down icon.
		if (position != selectedIndex) {
			holder.content.setMaxLines(2);
			holder.content.setEllipsize(TextUtils.TruncateAt.END);
			holder.icon.setImageResource(hvApp.getInstance().getDrawableRes("down"));
		}else {
			holder.content.setMaxLines(Integer.MAX_VALUE);
			holder.icon.setImageResource(hvApp.getInstance().getDrawableRes("up"));		
		}
		holder.content.setText(appData.getMsg());
		holder.content.setTextColor(Color.BLACK);
		holder.date.setText(appData.getDate());
		holder.date.setTextColor(Color.parseColor("#555555"));
		
		return convertView;
	}

}
