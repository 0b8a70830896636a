package com.galnovio.magicsquarebasic.widget;

import android.content.DialogInterface;

import com.galnovio.hvFrame.device.IntentUtils;

final class ProfileChoiceListener implements DialogInterface.OnClickListener {
    final WidgetMemProfile outer;

    ProfileChoiceListener(WidgetMemProfile profile) {
        this.outer = profile;
    }

    /**
     * Item 0 picks a photo and item 1 takes one. Only taking stores the returned URI in photoUri;
     * other indexes do nothing.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
            IntentUtils.pickPhoto(this.outer.activity);
        }

        if(which == 1) {
            this.outer.photoUri = IntentUtils.takePhoto(this.outer.activity);
        }

    }
}
