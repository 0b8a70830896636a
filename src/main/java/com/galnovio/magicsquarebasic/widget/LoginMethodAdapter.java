/*
 * List adapter that shows each entry of the login widget's otherLogins as a row: a logo, the
 * method name filling the remaining width, and a small arrow. Rows for facebook, sina and qq take
 * their logo and label from app resources; any other name leaves both empty. Each row's background
 * drawable is picked from its position in the list.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;

final class LoginMethodAdapter extends BaseAdapter {
	final WidgetMemberLogin login;
	@Override
	public final int getCount() {
		// Count and items are read live from otherLogins, so changes there show only after
		// notifyDataSetChanged.
		return login.otherLogins.size();
	}

	@Override
	public final Object getItem(int pos) {
		return login.otherLogins.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		// The position doubles as the item id.
		return pos;
	}

	@Override
	public final View getView(int position, View view,
			ViewGroup paramViewGroup) {
		// A new row is built on every call; the view passed in for reuse is ignored.
		LinearLayout ll = new LinearLayout(login.activity);
		ll.setPadding(20, 20, 20, 20);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(20, 10, 0, 10);

		ImageView ivLogo = new ImageView(login.activity);
		ll.addView(ivLogo, lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(10, 10, 10, 10);
		// Zero width with weight 1 lets the name take all the space between logo and arrow; long
		// names are cut with an ellipsis.
		lp2.weight = 1;
		TextView tvMethodName = new TextView(login.activity);
		tvMethodName.setSingleLine();
		tvMethodName.setEllipsize(TextUtils.TruncateAt.END);
		tvMethodName.setTextSize(18);
		tvMethodName.setTextColor(Color.BLACK);
		ll.addView(tvMethodName, lp2);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				16,
				25);
		lp3.setMargins(0, 10, 20, 10);
		ImageView ivArrow = new ImageView(login.activity);
		ivArrow.setImageResource(hvApp.getInstance().getDrawableRes(
				"mem_arrow"));
		ll.addView(ivArrow, lp3);
		String loginMethod = (String) login.otherLogins.get(position);
		if (loginMethod.equals("facebook")) {
			ivLogo.setImageResource(hvApp.getInstance().getDrawableRes("mem_fb"));
			tvMethodName.setText(hvApp.getInstance().getStringRes(
					"member_login_facebook"));
		} else if (loginMethod.equals("sina")) {
			ivLogo.setImageResource(hvApp.getInstance().getDrawableRes("mem_sina"));
			tvMethodName.setText(hvApp.getInstance().getStringRes(
					"member_login_sina"));
		} else if (loginMethod.equals("qq")) {
			ivLogo.setImageResource(hvApp.getInstance().getDrawableRes("mem_qq"));
			tvMethodName.setText(hvApp.getInstance().getStringRes(
					"member_login_qq"));
		}
		// rounded background depends on the row's place in the list
		if (login.otherLogins.size() == 1) {
			ll.setBackgroundResource(hvApp.getInstance().getDrawableRes(
					"shape_corner"));
		} else if (position == 0) {
			ll.setBackgroundResource(hvApp.getInstance().getDrawableRes(
					"shape_top_corner"));
		} else if (position == login.otherLogins.size() - 1) {
			ll.setBackgroundResource(hvApp.getInstance().getDrawableRes(
					"shape_bottom_corner"));
		} else {
			ll.setBackgroundResource(hvApp.getInstance().getDrawableRes(
					"shape_mid_corner"));
		}
		return ll;
	}

	private LoginMethodAdapter(WidgetMemberLogin widget) {
		this.login = widget;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	LoginMethodAdapter(WidgetMemberLogin widget,
			byte b) {
		this(widget);
	}
}
