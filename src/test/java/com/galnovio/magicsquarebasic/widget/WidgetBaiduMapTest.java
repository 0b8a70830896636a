/*
 * Checks the store map as run by NoMapsLibRunner: its store markers, the category filter and the
 * walking route. openMap starts the app, opens main/map and feeds a location fix. It then waits
 * until autoCenter becomes false before returning. markers gathers the store name of every
 * StoreOverlay item on the map and sorts them, so the checks do not depend on overlay order.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.RouteOverlay;
import com.galnovio.magicsquarebasic.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store map on a device without the Google maps library: the Baidu map. */
@RunWith(NoMapsLibRunner.class)
public class WidgetBaiduMapTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void storeMapShowsAMarkerForEachStoreOfTheChosenCategoriesAroundMyLocation() {
        WidgetBaiduMap map = openMap();
        assertEquals(Arrays.asList("Cafe Street", "Central Cafe", "Corner Shop", "Harbour Cafe"), markers(map));

        app.tap(map.cateButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The category is picked by its index in cateNames, so the order of categories in the
        // dialog does not matter.
        shadowOf(dialog).clickOnItem(Arrays.asList(map.cateNames).indexOf("Cafes"));
        app.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The markers are rebuilt after the dialog closes, so the test waits until one store is
        // left instead of checking at once.
        AppRun.idleUntil(() -> markers(map).size() == 1);
        assertEquals(Arrays.asList("Corner Shop"), markers(map));
    }

    @Test
    public void walkingRouteSearchDrawsARouteFromMyLocationToTheStore() throws Exception {
        WidgetBaiduMap map = openMap();
        // Taps the screen pixel of the point 25043200, 121566800 in integer microdegrees, where
        // the test expects Harbour Cafe. The go button then opens its detail view.
        MapTestSupport.tap(map.mapView, map.mapView.getProjection().toPixels(new GeoPoint(25043200, 121566800), null));
        app.tap(map.goButton);
        assertTrue(AppRun.texts(map.storeDetailView).containsAll(Arrays.asList("Harbour Cafe", "8 Pier Street")));

        // no maps app on the device: the map's own route search
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Because checkActivities is on, starting an activity that nothing on the device handles
        // fails.
        app.tap(map.addressLayout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The third item (index 2) of the address dialog is chosen and then confirmed.
        shadowOf(dialog).clickOnItem(2);
        app.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(map.mapView.getOverlays().contains(map.routeOverlay));
        // The legs are given as start latitude and longitude, then end latitude and longitude. The
        // route must end at the tapped store's point, 25043200, 121566800.
        assertEquals(Arrays.asList(25042500, 121566000, 25043200, 121566800), MapTestSupport.legs((RouteOverlay) map.routeOverlay));
    }

    private WidgetBaiduMap openMap() {
        app.start();
        app.open("main", "map");
        WidgetBaiduMap map = (WidgetBaiduMap) app.widget("Map");
        MapTestSupport.fix(MapTestSupport.LAT, MapTestSupport.LON);
        // The checks only start after the map has stopped auto-centring on the fix.
        AppRun.idleUntil(() -> !map.autoCenter);
        AppRun.settle();
        return map;
    }

    /** The names of the stores with a marker on the map, sorted. */
    private static List<String> markers(WidgetBaiduMap map) {
        List<String> names = new ArrayList<String>();
        for (Object overlay : map.mapView.getOverlays()) {
            // Overlays other than StoreOverlay, such as the route overlay, are skipped.
            if (overlay instanceof StoreOverlay) {
                for (Object item : ((StoreOverlay) overlay).items) {
                    names.add(((StoreOverlayItem) item).getStoreObject().getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
