/*
 * Supplies the parts of a pop-up alert. The message comes from the pop_msg string resource. The
 * body is a scrollable black text taken from the "alert" param. The confirm view is a centered
 * button labelled from got_it, drawn with the pop_btn drawable, whose click is handled by
 * AlertButtonListener. accept always returns false, and render does nothing.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.magicsquarebasic.protocol.AlertDelegate;

public class WidgetAlertDefDelegate extends BaseComponent implements
		AlertDelegate {

	@Override
	public final boolean accept(String action) {
		return false;
	}

	@Override
	public final void render() {
	}

	@Override
	public final String getMessage() {
		return hvApp.getInstance().getStringRes("pop_msg");
	}

	@Override
	public View getBodyView() {
		LinearLayout layout = new LinearLayout(getActivity());
		// A zero height with weight 1 makes the body fill whatever height is left once a
		// LinearLayout parent has measured its other children.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		layout.setLayoutParams(params);
		LayoutParams params_1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ScrollView scrollView = new ScrollView(getActivity());

		TextView tvBody = new TextView(getActivity());
		tvBody.setText(getAlertText());
		tvBody.setTextColor(Color.BLACK);
		tvBody.setTextSize(16);
		// The ScrollView wraps the single TextView so that long alert text scrolls instead of
		// being clipped.
		scrollView.addView(tvBody);

		layout.addView(scrollView, params_1);
		return layout;
	}

	/**
	 * Returns the "alert" param, or an empty string when it is absent. Subclasses can override
	 * this to change the body text.
	 */
	protected String getAlertText() {
		return FileUtils.getStringFromMap(getParams(), "alert", "");
	}

	@Override
	public View getConfirmView() {
		Button button = createButton(hvApp.getInstance().getStringRes("got_it"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = 10;
		button.setLayoutParams(params);
		// The listener receives this delegate, so the click can reach this alert.
		button.setOnClickListener(new AlertButtonListener(this));

		return button;
	}

	/**
	 * The button comes back without layout params or a click listener. The caller sets both, as
	 * getConfirmView does.
	 */
	protected final Button createButton(String text) {
		Button btnConfirm = new Button(getActivity());
		btnConfirm.setBackgroundResource(hvApp.getInstance().getDrawableRes(
				"pop_btn"));
		btnConfirm.setText(text);
		btnConfirm.setTextColor(Color.WHITE);
		btnConfirm.setTextSize(18);
		btnConfirm.setGravity(Gravity.CENTER);
		return btnConfirm;
	}
}
