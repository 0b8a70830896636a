/*
 * Baidu map overlay holding exactly one marker item. Tapping the marker asks BaiduMapActivity to
 * show the store overlay.
 */
package com.galnovio.magicsquarebasic.activity;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

public final class MarkerOverlay extends ItemizedOverlay {

    public MarkerOverlay(BaiduMapActivity activity,Drawable marker, OverlayItem item) {
        super(marker);
        this.activity = activity;
        this.item = item;
        try{
            // populate() builds the overlay's items from size() and createItem(). Setting the last
            // focused index to -1 first starts with no item focused. Any exception is only
            // printed.
            this.setLastFocusedIndex(-1);
            this.populate();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    final BaiduMapActivity activity;
    private OverlayItem item;

    @Override
    protected final OverlayItem createItem(int i) {
        return item;
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    protected final boolean onTap(int index) {	
        BaiduMapActivity.showStoreOverlay(activity);
        return true;
    }

}
