/*
 * Robolectric tests of the nearby store search. openSearch opens the map page, sends a location
 * fix at MapTestSupport.LAT/LON, waits until the map stops following the location, and taps the
 * first toolbar button to get the LbsSearch widget. One test checks the ordering of the results
 * and filtering by keyword. The other opens a store's details, then the app's own map activity,
 * checks the store's pin popup, sends a new fix and accepts the dialog, then checks the route from
 * that fix to the store.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.activity.BaiduMapActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The nearby store search (LbsSearch), reached from the store map's search button. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSearchTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void nearbySearchListsTheStoresByDistanceFromWhereTheMapIsAndFiltersThemByKeyword() {
        WidgetSearch search = openSearch();
        // Each row gives three texts: distance, name and address. The first nine are the three
        // nearest stores, in increasing distance.
        assertEquals(Arrays.asList("0.06 km", "Cafe Street", "Main Road", "0.10 km", "Central Cafe", "1 Main Road",
                "0.11 km", "Harbour Cafe", "8 Pier Street"), AppRun.texts(search.resultList).subList(0, 9));

        // a keyword narrows the list to the stores of the checked categories whose name or address has it
        search.searchEdit.setText("Shop");
        AppRun.settle();
        assertEquals(Arrays.asList("0.13 km", "Corner Shop", "15 Market Lane"), AppRun.texts(search.resultList));
    }

    @Test
    public void nearbyStoreOpensOnTheMapScreenWithItsPinAndARouteFromMyLocation() throws Exception {
        WidgetSearch search = openSearch();
        // Position 2 is the third row, Harbour Cafe at 0.11 km.
        search.resultList.performItemClick(null, 2, 2);
        AppRun.settle();
        assertTrue(AppRun.texts(search.detailView).containsAll(Arrays.asList("Harbour Cafe", "8 Pier Street", "Sea view terrace")));
        // no maps app on the device: the app's own map screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.tap(search.addressLayout);
        Activity screen = app.next();
        assertTrue(screen instanceof BaiduMapActivity);

        MapView mapView = (MapView) screen.findViewById(hvApp.getInstance().getIdRes("full_bmap"));
        // GeoPoint takes micro-degrees: 25043200 and 121566800 are 25.0432 and 121.5668, Harbour
        // Cafe's position. The point is turned into screen pixels and tapped to open its pin's
        // popup.
        MapTestSupport.tap(mapView, mapView.getProjection().toPixels(new GeoPoint(25043200, 121566800), null));
        assertTrue(AppRun.texts(mapView).containsAll(Arrays.asList("Harbour Cafe", "8 Pier Street")));

        // A second fix, at the route's start point, makes the map ask about the route in an alert
        // dialog, which is accepted next.
        MapTestSupport.fix(25.0418, 121.5654);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        app.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        RouteOverlay route = null;
        // Keeps the last RouteOverlay on the map. If there is none, route stays null.
        for (Object overlay : mapView.getOverlays()) {
            if (overlay instanceof RouteOverlay) {
                route = (RouteOverlay) overlay;
            }
        }
        // Legs in micro-degrees: from the fix (25.0418, 121.5654) to the store (25.0432,
        // 121.5668).
        assertEquals(Arrays.asList(25041800, 121565400, 25043200, 121566800), MapTestSupport.legs(route));
    }

    /** The store map's search button, tapped where a location fix put the map. */
    private WidgetSearch openSearch() {
        app.start();
        app.open("main", "map");
        WidgetMap map = (WidgetMap) app.widget("Map");
        MapTestSupport.fix(MapTestSupport.LAT, MapTestSupport.LON);
        // followLocation turns false once the fix has moved the map, so the search starts from
        // that position.
        AppRun.idleUntil(() -> !map.followLocation);
        app.tap(map.toolbar.getChildAt(0));
        return (WidgetSearch) app.widget("LbsSearch");
    }
}
