/*
 * Holds one store row's subviews so getView can refill recycled rows without repeated lookups; the
 * top layout holds image and distance, the bottom one holds name and address.
 */
package com.galnovio.magicsquarebasic.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class StoreViewHolder
{
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    ImageView storeImage;
    TextView distanceView;
    TextView nameView;
    TextView addressView;
    final StoreListAdapter adapter;
    
    StoreViewHolder(StoreListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
