/*
 * Stores the index of the item picked in a choice dialog into the map activity's travelMode field.
 * RouteSearchClickListener later reads that field to choose the kind of search.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

    ChoiceClickListener(BaiduMapActivity activity){
        this.activity = activity;
    }

    final BaiduMapActivity activity;
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.travelMode = which;
    }

}
