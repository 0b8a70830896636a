/*
 * Inflates the pagewidget_register layout and stores its views in fields of the shared
 * WidgetMemberLogin. The click listeners reach those fields through this object's login field. The
 * wl_register view gets SubmitClickListener, and the wl_go_login area gets GoLoginClickListener
 * plus touch feedback on its icon. When termEnabled is 1, it also fills the terms WebView and
 * wires the agree and disagree buttons; otherwise contentLayout, webView, imageLogo and
 * disagreeButton are not assigned here.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.view.HvWebView;

final class RegisterViewInflater implements Runnable {
	final WidgetMemberLogin login;
	@Override
	public final void run() {
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(login.activity);
		// The layout is inflated with no parent, so its match-parent params are set by hand on the
		// next line.
		login.switchLayout = (LinearLayout) inflater.inflate(
				hvApp.getInstance().getLayoutRes("pagewidget_register"), null);
		login.switchLayout.setLayoutParams(layoutParams);
		login.scrollView = (ScrollView) login.switchLayout
				.findViewById(hvApp.getInstance().getIdRes("wl_sv_scroll"));
		login.wrapperLayout = (LinearLayout) login.switchLayout
				.findViewById(hvApp.getInstance().getIdRes("wl_sv_content"));
		login.backButton = (HvImageView) login.switchLayout
				.findViewById(hvApp.getInstance().getIdRes("wl_register"));

		login.fieldsLayout = (LinearLayout) login.switchLayout
				.findViewById(hvApp.getInstance().getIdRes("wl_go_login"));
		ImageView goLoginIcon = (ImageView) login.switchLayout
				.findViewById(hvApp.getInstance().getIdRes("iv_go_login"));
		ImageUtils.setTouchFeedback(login.fieldsLayout, goLoginIcon);
		login.backButton.setOnClickListener(new SubmitClickListener(this));
		login.fieldsLayout.setOnClickListener(new GoLoginClickListener(this));
		if (login.termEnabled == 1) {
			// terms page shown before the registration form
			login.contentLayout = (LinearLayout) login.switchLayout
					.findViewById(hvApp.getInstance().getIdRes("wl_ll_term"));
			login.webView = (HvWebView) login.switchLayout
					.findViewById(hvApp.getInstance().getIdRes("wl_wv_term"));
			// resumeTimers restarts JavaScript and layout timers for every WebView in the process,
			// not just this one.
			login.webView.resumeTimers();
			// The style rule shrinks images to fit the view width. The term text comes from
			// memberConfig and is empty when missing.
			String termContent = "<style>img{width: auto !important;height: auto !important;max-width: 100% !important;border:0;}</style>"
					+ login.memberConfig.getString("term", "");
			login.webView.loadDataWithBaseURL("",
					termContent, "text/html", "utf-8", "");
			login.imageLogo = (HvImageView) login.switchLayout
					.findViewById(hvApp.getInstance().getIdRes("wl_btn_agree"));
			login.imageLogo.setOnClickListener(new AgreeClickListener(this));
			login.disagreeButton = (HvImageView) login.switchLayout
					.findViewById(hvApp.getInstance().getIdRes(
							"wl_btn_disagree"));
			login.disagreeButton
					.setOnClickListener(new DisagreeClickListener(this));
		}
	}

	RegisterViewInflater(WidgetMemberLogin widget) {
		this.login = widget;
	}
}
