/*
 * Checks the store map page once a location fix has arrived. openMap starts the app, opens the map
 * and feeds a fix, then waits for the widget to stop following the location. markers reads the
 * names of the stores in every MarkerOverlay's visible items, and tapMarker taps one of them by
 * projecting its point to screen pixels. The tests check the markers for the chosen categories,
 * then the store detail: route, phone call, and more info.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galnovio.magicsquarebasic.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store map where the Google maps library loads (the app as it runs here). */
@RunWith(RobolectricTestRunner.class)
public class WidgetMapTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void storeMapShowsAMarkerForEachStoreOfTheChosenCategories() {
        WidgetMap map = openMap();
        // Markers are compared as a sorted list of names, so their order on the map does not
        // matter.
        assertEquals(Arrays.asList("Cafe Street", "Central Cafe", "Corner Shop", "Harbour Cafe"), markers(map));

        app.tap(map.categoryButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by the category's name rather than a fixed index, so the test does not
        // depend on the order of categoryNames.
        shadowOf(dialog).clickOnItem(Arrays.asList(map.categoryNames).indexOf("Shops"));
        app.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The markers are rebuilt after the dialog is confirmed, so the test waits for the new set
        // before comparing names.
        AppRun.idleUntil(() -> markers(map).size() == 2);
        assertEquals(Arrays.asList("Central Cafe", "Harbour Cafe"), markers(map));
    }

    @Test
    public void storeDetailDialsLinksAndRoutesFromMyLocationToTheStoreInTheMapsApp() {
        WidgetMap map = openMap();
        tapMarker(map, "Harbour Cafe");
        // The tapped store's name shows in the overlay.
        assertTrue(AppRun.texts(map.overlayView).contains("Harbour Cafe"));

        app.tap(map.goButton);
        // The go button opens the detail view with the store's name, address and description.
        assertTrue(AppRun.texts(map.detailView).containsAll(Arrays.asList("Harbour Cafe", "8 Pier Street", "Sea view terrace")));
        app.tap(map.addressLayout);
        // A tap on the address starts an activity with a maps URL that routes from saddr to the
        // store at daddr.
        assertEquals("http://maps.google.com/maps?saddr=25.0425,121.566&daddr=25.0432,121.5668",
                shadowOf(app.activity()).getNextStartedActivity().getDataString());

        app.tap(map.telLayout);
        // A tap on the phone row starts an activity with a tel: URI built from the store's number.
        assertEquals("tel:+886-2-2345-0002", shadowOf(app.activity()).getNextStartedActivity().getDataString());
        app.tap(map.moreButton);
        // A tap on the more button opens the local browseurl page. Its JsParam carries the store's
        // web page with that store's id in the query.
        assertEquals("local/browseurl", app.page().getPluginName() + "/" + app.page().getPageName());
        assertTrue(app.widget("BrowseUrl").getAttr("JsParam").endsWith("/web/about.html?store=2"));
    }

    /** Starts the app, opens the demo map page and lets a location fix arrive. */
    private WidgetMap openMap() {
        app.start();
        app.open("main", "map");
        WidgetMap map = (WidgetMap) app.widget("Map");
        // The fix has to be given after the page opens, so that the widget that is already
        // listening receives it.
        MapTestSupport.fix(MapTestSupport.LAT, MapTestSupport.LON);
        // The test uses followLocation turning false as the sign that the fix has been taken in.
        AppRun.idleUntil(() -> !map.followLocation);
        AppRun.settle();
        return map;
    }

    /** The names of the stores with a marker on the map, sorted. */
    static List<String> markers(WidgetMap map) {
        List<String> names = new ArrayList<String>();
        // Any overlay that is not a MarkerOverlay, such as the location layer, is skipped.
        for (Object overlay : map.mapView.getOverlays()) {
            if (overlay instanceof MarkerOverlay) {
                for (Object item : ((MarkerOverlay) overlay).visibleItems) {
                    names.add(((StoreOverlayItem2) item).getStoreObject().getName());
                }
            }
        }
        // Sorting makes the result independent of overlay and item order.
        Collections.sort(names);
        return names;
    }

    /** Taps the store's marker (it stands up and left of the store's point). */
    private static void tapMarker(WidgetMap map, String name) {
        for (Object overlay : map.mapView.getOverlays()) {
            if (overlay instanceof MarkerOverlay) {
                for (Object item : ((MarkerOverlay) overlay).visibleItems) {
                    if (name.equals(((StoreOverlayItem2) item).getStoreObject().getName())) {
                        // toPixels with a null target returns a new point, using the map's current
                        // projection.
                        MapTestSupport.tap(map.mapView, map.mapView.getProjection().toPixels(((StoreOverlayItem2) item).getPoint(), null));
                        return;
                    }
                }
            }
        }
        // The failure names the store when no visible marker matches it.
        throw new AssertionError("no marker for " + name);
    }
}
