/*
 * Click listener that starts a download by passing its owner to checkNewVersion.startDownload,
 * whatever view was clicked.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.view.View;

final class VersionClickListener implements View.OnClickListener {
    VersionClickListener(checkNewVersion owner) {
        this.owner = owner;
    }

    final checkNewVersion owner;

    @Override
    public final void onClick(View view) {
        checkNewVersion.startDownload(this.owner);
    }

}
