package com.galnovio.magicsquarebasic.widget;

import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;

final class MusicToggleClickListener implements View.OnClickListener {
    final WidgetTools tools;

    MusicToggleClickListener(WidgetTools widgetTools) {
        this.tools = widgetTools;
    }

    @Override
    public final void onClick(View view) {
        // onExit runs first, so the icon shows the state after it: muted shows silent,
        // otherwise sound.
        hvApp.getInstance().onExit();
        if (hvApp.getInstance().isMuted()) {
            this.tools.musicButton.setImageResource(hvApp.getInstance().getDrawableRes("music_silent"));
        } else {
            this.tools.musicButton.setImageResource(hvApp.getInstance().getDrawableRes("music_sound"));
        }
    }
}
