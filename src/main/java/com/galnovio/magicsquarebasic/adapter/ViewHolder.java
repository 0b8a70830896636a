/*
 * Holds the icon, content and date views of one ApnAdapter row so that a recycled row can reuse
 * them.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	
	final ApnAdapter adapter;

	ViewHolder(ApnAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView icon;
	TextView content;
	TextView date;
}
