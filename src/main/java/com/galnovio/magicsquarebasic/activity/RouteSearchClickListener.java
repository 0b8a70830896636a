/*
 * Confirm listener that starts a route lookup between the stored start and end plan nodes through
 * the activity's search object. The kind of lookup depends on the travelMode value set by
 * ChoiceClickListener.
 */
package com.galnovio.magicsquarebasic.activity;

import android.content.DialogInterface;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;

final class RouteSearchClickListener implements DialogInterface.OnClickListener {

    RouteSearchClickListener(BaiduMapActivity activity,MKPlanNode start , MKPlanNode end){
        this.activity = activity;
        this.start = start;
        this.end = end;
    }

    final BaiduMapActivity activity;
    private final MKPlanNode start;

    private final MKPlanNode end;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // travelMode -1 or 0 runs a driving search with policy 0. A value of 1 reverse-geocodes
        // the current location. Any other value runs a walking search.
        if(activity.travelMode == -1 || activity.travelMode == 0){
            activity.search.setDrivingPolicy(0);
            activity.search.drivingSearch(null, start, null, end);
        }else if(activity.travelMode == 1){
            // GeoPoint takes integer microdegrees, so the degrees are scaled by 1e6 and truncated.
            // For example, latitude 39.9 becomes 39900000.
            GeoPoint point = new GeoPoint((int)(activity.location.getLatitude() * 1e6),
                    (int)(activity.location.getLongitude() * 1e6));
            activity.search.reverseGeocode(point);
        }else{
            activity.search.walkingSearch(null, start, null, end);
        }
    }

}
