/*
 * Fills a popup layout from its AlertDelegate: the delegate's message becomes the title, and its
 * optional body and confirm views are appended to the content area in that order.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.AlertDelegate;

public class WidgetAlert extends WidgetBase {

	private LinearLayout m_contentLayout;
	private TextView m_titleView;
	private AlertDelegate alertData;
	
	/**
	 * Nothing to start; all content is built in onLoad.
	 */
	@Override
	public final void onStart() {
	}

	@Override
	public final void onLoad() {	
		View rootView = LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_alert"), null);
		getContainer().addView(rootView);
		m_contentLayout = (LinearLayout)rootView.findViewById(hvApp.getInstance().getIdRes("ll_pop_content"));
		m_titleView = (TextView)rootView.findViewById(hvApp.getInstance().getIdRes("tv_title"));
		// The delegate must implement AlertDelegate, or this cast throws ClassCastException while
		// loading.
		alertData = (AlertDelegate)getDelegate();
		m_titleView.setText(alertData.getMessage());
		
		View v = alertData.getBodyView();
		if( v != null ) {
			m_contentLayout.addView(v);
		}
		v = alertData.getConfirmView();
		if( v != null ) {
			m_contentLayout.addView(v);
		}		
	}
}
