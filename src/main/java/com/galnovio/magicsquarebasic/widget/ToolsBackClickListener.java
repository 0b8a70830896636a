/*
 * Navigates back through the app singleton's current activity view; the held WidgetTools is not
 * read here, and the press is logged at error level.
 */
package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

final class ToolsBackClickListener implements View.OnClickListener {
    final WidgetTools tools;

    ToolsBackClickListener(WidgetTools widgetTools) {
        this.tools = widgetTools;
    }

    @Override
    public final void onClick(View view) {
        Logger.error(getClass(), "m_btn_back onClick");
        hvApp.getInstance().getCurrentActivityView().goBack();
    }
}
