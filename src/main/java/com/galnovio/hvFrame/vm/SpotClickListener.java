/*
 * Handles taps on a floating spot's hit area and picks a path from spotPage, hoverIcon and the
 * block's visibility: open a modal block, hide the spot and open the block, close an open block,
 * or swap in the hover icon and open it.
 */
package com.galnovio.hvFrame.vm;

import android.text.TextUtils;
import android.view.View;

import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;

import org.json.JSONException;

final class SpotClickListener implements View.OnClickListener {
    final FloatingSpot owner;

    SpotClickListener(FloatingSpot owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // For "modal", the block goes to the current activity view with a flip transition, using
        // params from buildParams, which are empty once blockLayout exists.
        if ("modal".equalsIgnoreCase(owner.spotPage)) {
            try {
                String type = ((WidgetBase) owner.pageRef.get()).getAttr("Type");
                hvApp.getInstance().getCurrentActivityView().showBlock(type, owner.buildParams(owner.getBlock()), ((WidgetBase) owner.pageRef.get()).getAttributes(), new ViewTransition(ViewTransition.flipAnimation()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(owner.hoverIcon)) {
            // No hover icon: the spot disappears, and a block already built only has its slide
            // paused.
            FloatingSpot.activateWidget(owner);
            owner.hideSpot();
            if (owner.blockLayout == null) {
                owner.showBlock();
            } else {
                ((WidgetBase) owner.pageRef.get()).pauseSlide();
            }
        } else if (owner.blockLayout != null && owner.blockLayout.getVisibility() != View.GONE) {
            ((WidgetBase) owner.pageRef.get()).startSlide();
            // A visible block is closed by its fade-out animation after slides restart, and
            // loadSpotIcon restores the normal spot icon.
            owner.blockLayout.startAnimation(owner.hideAnimation);
            owner.loadSpotIcon();
        } else {
            if (!TextUtils.isEmpty(owner.hoverIcon)) owner.spotView.setImageBitmap(ImageUtils.decodeImage(owner.hoverIcon, 0, 0, 101));
            FloatingSpot.activateWidget(owner);
            if (owner.blockLayout == null) {
                owner.showBlock();
            } else {
                ((WidgetBase) owner.pageRef.get()).pauseSlide();
            }
        }
    }
}
