/*
 * Back button of the title widget: logs the press and the held activity, then calls that
 * activity's onBackPressed, the same entry point the system back key uses.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;

final class TitleBackClickListener implements View.OnClickListener {
    final WidgetTitle title;

    TitleBackClickListener(WidgetTitle widgetTitle) {
        this.title = widgetTitle;
    }

    @Override
    public final void onClick(View view) {
        Logger.info(getClass(), "onback");
        Logger.info(getClass(), "m_activity:" + this.title.activity);
        this.title.activity.onBackPressed();
    }
}
