/*
 * Stand-in for com.google.android.maps.MapActivity of the Google Maps v1 add-on, which no
 * registry serves: the activity base a MapView lives in. Its presence on the class path is what
 * the app takes for "this device has Google Maps".
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
