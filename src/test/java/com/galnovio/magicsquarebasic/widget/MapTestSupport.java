package com.galnovio.magicsquarebasic.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.RouteOverlay;
import com.galnovio.magicsquarebasic.AppRun;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the map tests do on both maps (no Google maps type here: the Baidu tests run without it). */
final class MapTestSupport {
    /** Where the device is: the demo stores (lbs_det) lie around it, one of them far off. */
    static final double LAT = 25.0425;
    static final double LON = 121.566;

    /** A GPS fix at the given point, as the device's location service delivers it. */
    static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        AppRun.settle();
    }

    /** A finger tap at the view's pixel, just up and left of the given one (where a marker stands). */
    static void tap(View view, Point near) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, near.x - 2, near.y - 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, near.x - 2, near.y - 2, 0));
        AppRun.settle();
    }

    /** Start and end (latitude, longitude E6) of a drawn route; the stand-in keeps them to itself. */
    static List<Integer> legs(RouteOverlay overlay) throws ReflectiveOperationException {
        Object route = field(overlay, "route");
        GeoPoint start = (GeoPoint) field(route, "start");
        GeoPoint end = (GeoPoint) field(route, "end");
        return Arrays.asList(start.getLatitudeE6(), start.getLongitudeE6(), end.getLatitudeE6(), end.getLongitudeE6());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private MapTestSupport() {
    }
}
