/*
 * Fills the map's store popup from the current store and pins it at the store's coordinates.
 * Address and phone rows are hidden when blank, and the phone row also decides whether msgLayout
 * gets a click listener. The category icon is picked by matching the store's parent id against
 * cateIds and is decoded at a size taken from the screen, falling back to "pin1". The decoded
 * bitmap's size then sets the popup's offset.
 */
package com.galnovio.magicsquarebasic.widget;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;

final class MapMarkerSetupTask implements Runnable {
    final WidgetBaiduMap map;

    MapMarkerSetupTask(WidgetBaiduMap map) {
        this.map = map;
    }

    public final void run() {
        this.map.popupView.setTag(this.map.store.getName());
        this.map.popupView.setOnFocusChangeListener(new FocusHideListener(this));
        WidgetBaiduMap.loadStoreImage(this.map, this.map.popupPicView);
        // An empty name leaves whatever text the view held for an earlier store.
        if (!TextUtils.isEmpty(this.map.store.getName())) {
            this.map.popupNameView.setText(this.map.store.getName());
        }
        if (!TextUtils.isEmpty(this.map.store.getAddress())) {
            this.map.popupAddressView.setText(this.map.store.getAddress());
            this.map.popupAddressView.setVisibility(View.VISIBLE);
        } else {
            this.map.popupAddressView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.map.store.getPhone())) {
            SpannableString content = new SpannableString(this.map.store.getPhone());
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the underline covers the whole number.
            content.setSpan(new UnderlineSpan(), 0, this.map.store.getPhone().length(), 33);
            this.map.popupPhoneView.setText(content);
            this.map.popupPhoneView.setVisibility(View.VISIBLE);
            this.map.msgLayout.setOnClickListener(new OpenClickListener(this));
        } else {
            this.map.popupPhoneView.setVisibility(View.GONE);
            this.map.msgLayout.setOnClickListener(null);
        }
        int i;
        Logger.error(getClass(), "par_id " + this.map.store.getParId());
        String str = null;
        // There is no break, so the last matching id wins; with no match, str stays null.
        for (i = 0; i < this.map.cateIds.length; i++) {
            if (this.map.cateIds[i] == this.map.store.getParId()) {
                str = this.map.cateIcons[i];
            }
        }
        // The icon side is the shorter screen edge divided by 15 on large layouts or by 6
        // otherwise; for example, a 1080x1920 phone gives 1080/6 = 180.
        if (DeviceUtils.getScreenHeight() > DeviceUtils.getScreenWidth()) {
            i = DeviceUtils.getScreenWidth();
        } else {
            i = DeviceUtils.getScreenHeight();
        }
        if (DeviceUtils.isLargeScreenLayout()) {
            i /= 15;
        } else {
            i /= 6;
        }
        Bitmap bmp = ImageUtils.decodeImage(str, i, i, 101);
        if (bmp == null) {
            bmp = ImageUtils.decodeImage("pin1", i, i, 101);
        }
        // offset the popup relative to the pin image
        i = bmp.getWidth() / 3;
        int height = bmp.getHeight() / 2;
        // The coordinates are scaled by a million into the integer microdegrees GeoPoint takes. 81
        // is Gravity.BOTTOM|CENTER_HORIZONTAL, and a 180x180 icon shifts the popup by -60, -90.
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, new GeoPoint((int) (this.map.store.getLatitude() * 1000000.0d), (int) (this.map.store.getLongitude() * 1000000.0d)), Math.round(0 - i), Math.round(0 - height), 81);
        layoutParam.mode = 0;
        this.map.popupView.setLayoutParams(layoutParam);
        this.map.popupView.setVisibility(View.VISIBLE);
    }
}
