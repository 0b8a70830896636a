/*
 * Shows stores on a map together with the user's location. onLoad borrows the MapView from the
 * current PageControl page and wraps it in a RelativeLayout with a hidden toolbar of search, owner
 * and category buttons. It also creates a location overlay. onStart reads the option and the
 * category list from the native config, starts location tracking and prepares store overlay items.
 * Those items come either from one store described in the config (option 2 or 3) or from a store
 * table grouped by category. Most follow-up work goes to Runnable and listener objects that
 * receive this widget and use its package-private fields, with view changes posted through
 * runOnUiThread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.Rotate3dAnimation;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetMap extends WidgetBase implements View.OnTouchListener,MessageCallback {
	/**
	 * Half the screen size in pixels. These defaults are replaced in onLoad and serve as the pivot
	 * of every Rotate3dAnimation.
	 */
	private int halfWidth = 160;
	private int halfHeight = 240;
	/**
	 * rotateOut turns 0 to -90 degrees and rotateIn 90 to 0. onInit uses the slide pair instead:
	 * slideIn turns 0 to 90 on the detail view and slideOut turns -90 to 0 on the map.
	 */
	Rotate3dAnimation rotateOutAnim;
	Rotate3dAnimation rotateInAnim;
	private Rotate3dAnimation slideOutAnim;
	private Rotate3dAnimation slideInAnim;
	LinearLayout toolbar;
	MapView mapView;
	RelativeLayout mapContainer;
	View detailView;
	
	/**
	 * The MapView's own overlay list, so adding to it changes what the map draws. onLoad clears it
	 * and startLocationTracking adds the location overlay.
	 */
	List overlays;
	MapController mapController;
	
	//定位相关
	LocationManager locationManager;
	/**
	 * Degrees, copied from lastLocation in moveToLocation.
	 */
	double longitude = 0.0;
	double latitude = 0.0;
	Location lastLocation;
	LocationListener gpsListener = null;
	LocationListener networkListener = null;
	MyLocationOverlay locationOverlay;
	GeoPoint lastPoint;
	GeoPoint defaultPoint;
	
	//总部和店面相关
	View overlayView;
	/**
	 * The store being shown. It is created in buildOverlayItems and read by showStoreDetail and
	 * loadStoreImage.
	 */
	MapStoreObject storeObject;
	TextView overlayStoreName, overlayPhone, overlayAddress;
	ImageView overlayPic;
	RelativeLayout overlayMsgLayout;
	HvImageView goButton;
	/**
	 * From config key option, default 0. Values 2 and 3 show one configured store and keep
	 * moveToLocation from panning. createOverlayView gives options 0 and 2 a navigation button and
	 * every other value a detail button.
	 */
	int option;
	ImageView storeImage;
	HvImageView moreButton;
	TextView storeNameView,storeTelView,storeAddressView,storeDescView;
	LinearLayout addressLayout,telLayout;
	RelativeLayout moreLayout;
	/**
	 * Time of the last ACTION_DOWN in milliseconds, used by onTouch to recognise short taps.
	 */
	private long touchDownTime=0;
	int cellSize = 30;
	int markersPerCell = 1;
	int defaultZoom = 17;

	/**
	 * Re-enables the location overlay and compass, and does nothing when onLoad has not yet
	 * created the overlay.
	 */
	@Override
	public final void pauseHelpers() {
		super.pauseHelpers();

		Logger.info(getClass(), "m_locationlayer:" + locationOverlay);
		if (locationOverlay != null) {
			locationOverlay.enableMyLocation();
			locationOverlay.enableCompass();
			// This runs only when something else now sits at index 0, meaning the map view was
			// moved out. The map is then detached from whatever holds it and put back at index 0,
			// below the toolbar. cachedItems is nulled so prepareOverlays rebuilds the items, the
			// category groups are emptied, and listeners and tracking start again.
			if(!(mapContainer.getChildAt(0) instanceof MapView)) {
				if(mapView.getParent() != null) ((ViewGroup)mapView.getParent()).removeView(mapView);
				mapContainer.addView(mapView, 0);
				
				mapView.removeAllViews();
				cachedItems = null;
				itemsByCategory = new HashMap();
				initListeners();
				startLocationTracking();
		    }
		}
		
	}

	/**
	 * Stops GPS updates and the location overlay. gpsListener is nulled, so a repeated call skips
	 * the removal.
	 */
	@Override
	public final void resumeHelpers() {
		super.resumeHelpers();
		Logger.info(WidgetMap.class, "pause");
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}

		if (locationOverlay != null) {
			locationOverlay.disableMyLocation();
			locationOverlay.disableCompass();
		}
	}

	/**
	 * Builds the view tree: a map container holding the map and toolbar, added full size to the
	 * widget container. It must run before initListeners, which wires the buttons made here.
	 */
	@Override
	public final void onLoad() {
		
		halfWidth = DeviceUtils.getScreenWidth()/2;
		halfHeight = DeviceUtils.getScreenHeight()/2;
		
		// All four animations pivot on the screen centre.
		rotateOutAnim = new Rotate3dAnimation(0f, -90f, halfWidth, halfHeight);
		rotateInAnim = new Rotate3dAnimation(90f, 0f, halfWidth, halfHeight);
		
		slideInAnim = new Rotate3dAnimation(0f, 90f, halfWidth, halfHeight);
		slideOutAnim = new Rotate3dAnimation(-90f, 0f, halfWidth, halfHeight);
		
		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,  
				LinearLayout.LayoutParams.FILL_PARENT ); 
		
		mapContainer = new RelativeLayout(activity);
		// The cast requires the current activity view to be a PageControl. The MapView is shared,
		// so if it is still attached elsewhere it is detached and its child views are cleared
		// before it is added here.
		mapView = ((PageControl)hvApp.getInstance().getCurrentActivityView()).getMapView(activity);
		if(mapView.getParent() != null) {
			((ViewGroup)mapView.getParent()).removeView(mapView);
			mapView.removeAllViews();
		}
		mapContainer.addView(mapView);

		toolbar = new LinearLayout(activity);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The toolbar sits centred, 20 px from the top, and is drawn over the map because it is
		// added after it.
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.topMargin = 20;
		mapContainer.addView(toolbar, rp);
		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tp.leftMargin = 15;
		
		searchButton = new HvImageView(activity);
		searchButton.setImageResource(hvApp.getInstance().getDrawableRes("searchbtn"));
		
		ownerButton = new HvImageView(activity);
		ownerButton.setImageResource(hvApp.getInstance().getDrawableRes("owner"));
		
		categoryButton = new HvImageView(activity);
		categoryButton.setImageResource(hvApp.getInstance().getDrawableRes("set_cate"));
		categoryButton.setVisibility(View.GONE);
		
		
		toolbar.addView(searchButton);
		toolbar.addView(ownerButton,tp);
		toolbar.addView(categoryButton,tp);
		// The whole toolbar and the category button start hidden.
		toolbar.setVisibility(View.GONE);
		
		getContainer().addView(mapContainer, params);

		

		locationOverlay = new MyLocationOverlay(activity, mapView);
		mapController = mapView.getController();

		overlays = mapView.getOverlays();
		// Clearing removes overlays left from earlier use of the shared MapView.
		overlays.clear();

	}

	/**
	 * Flips from the store detail view back to the map using the slide animations, then calls
	 * setVisible(false). detailView must already exist, which createDetailView ensures; otherwise
	 * startAnimation throws a NullPointerException.
	 */
	@Override
	public final void onInit(){
		detailView.startAnimation(slideInAnim);
		getContainer().removeView(detailView);
		getContainer().addView(mapContainer);
		mapContainer.setVisibility(View.VISIBLE);
		mapContainer.startAnimation(slideOutAnim);
		
		detailView.setVisibility(View.GONE);

		setVisible(false);
		
		
	}

	/**
	 * option is read first because startLocationTracking calls moveToLocation, which checks it.
	 */
	@Override
	public final void onStart() {
		option = getNativeConfig().getInt("option", 0);
		initListeners();
		startLocationTracking();

		Map list;
		// An empty list string yields no categories, so all four arrays get length 0.
		if (TextUtils.isEmpty(getNativeConfig().getString("list", ""))) {
			list = new HashMap();
		} else {
			list = getNativeConfig().getMap("list");
		}
		// Fills four parallel arrays by index i, in keySet order. Each key must parse as an int,
		// or a NumberFormatException follows, and each entry needs name and icon values. For
		// example, key "5" with name Food gives categoryIds[0] = 5, categoryNames[0] = "Food" and
		// categoryChecked[0] = true. Every category starts checked.
		Set keys = list.keySet();
		categoryNames = new String[keys.size()];
		categoryIds = new int[keys.size()];
		categoryIcons = new String[keys.size()];
		categoryChecked = new boolean[keys.size()];
		int i = 0;
		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			categoryIds[i] = Integer.valueOf(key).intValue();
			Map cate = (Map)list.get(key);
			categoryNames[i] = cate.get("name").toString();
			categoryIcons[i] = cate.get("icon").toString();
			categoryChecked[i] = true;
			Logger.info(getClass(), key + " " + categoryNames[i] + " " + categoryIcons[i]);
			i++;
		}

		// Overlays are prepared after the category arrays exist.
		activity.runOnUiThread(new UpdateVisibilityTask(this, keys));
		prepareOverlays();
	}

	/**
	 * Must follow initListeners, which sets locationManager and lastLocation. MapSetupTask is only
	 * posted; the rest runs on the calling thread without waiting for it.
	 */
	private void startLocationTracking() {
		activity.runOnUiThread(new MapSetupTask(this));
		
			// lastLocation is null when no provider had a stored fix, and then the map is not
			// moved.
			if(lastLocation != null) {
				Logger.info(getClass(), "setloc");
				this.moveToLocation();
			}
			mapView.setTraffic(true);
			
			overlays.add(locationOverlay);
			
			// With neither gps nor network enabled, the system location settings screen is opened.
			if (!locationManager.isProviderEnabled("gps") && !locationManager.isProviderEnabled("network")) {
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				activity.startActivity(intent);
			}
			
			activity.runOnUiThread(new MapRedrawTask(this));
			
			
		
	}

	/**
	 * Maps each category key to a list of StoreOverlayItem2, built once by prepareOverlays. Null
	 * means rebuild, which pauseHelpers forces.
	 */
	Map cachedItems = null;
	/**
	 * Needs the buttons and mapView from onLoad. The widget itself is the touch listener, so
	 * onTouch sees every map touch.
	 */
	private void initListeners() {
		locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		lastLocation = findLastKnownLocation(locationManager);
		activity.runOnUiThread(new MapUpdateTask2(this));
		
		ownerButton.setOnClickListener(new MapCenterClickListener(this));
		searchButton.setOnClickListener(new LbsSearchClickListener2(this));
		categoryButton.setOnClickListener(new ReloadClickListener(this));
		mapView.setOnTouchListener(this);
	}

	/**
	 * Parallel arrays filled in onStart. categoryChecked is passed to the filter dialog as its
	 * initial checked state.
	 */
	String[] categoryNames;
	int[] categoryIds;
	String[] categoryIcons;
	boolean[] categoryChecked;
	
	private HvImageView searchButton,ownerButton;
	HvImageView categoryButton;
	
	/**
	 * Asks for the best enabled provider with Criteria accuracy 1 (fine) and power 1 (low), no
	 * altitude or bearing, and cost allowed. It returns that provider's cached fix without waiting
	 * for a new one. Any exception is printed and null is returned, so callers must handle null.
	 */
	private static Location findLastKnownLocation(LocationManager lm)
	{
		Location loc = null;
		try {
			Criteria c = new Criteria();
			c.setAccuracy(1);
			c.setAltitudeRequired(false);
			c.setBearingRequired(false);
			c.setCostAllowed(true);
			c.setPowerRequirement(1);
			String provider = lm.getBestProvider(c, true);
			loc = lm.getLastKnownLocation(provider);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loc;
	}

	/**
	 * Requires lastLocation to be non-null. Degrees are turned into the microdegree ints GeoPoint
	 * expects; for example, latitude 31.25 becomes 31250000. After the animation, a
	 * MapDelayedRefreshTask thread is started.
	 */
	final void moveToLocation() {
		Logger.info(getClass(), "**********setLoc*********");
		if(getNativeConfig() != null){
			latitude = lastLocation.getLatitude();
			longitude = lastLocation.getLongitude();
			Logger.info(getClass(), "m_currentLangitude:" + latitude);
			Logger.info(getClass(), "m_currentLongitude:" + longitude);
			
			// In single-store mode the coordinates are stored, but the map stays on the configured
			// store.
			if (option == 2 || option == 3)
				return;

			mapController.animateTo(
					new GeoPoint(
							(int)(latitude * 1000000.0D),(int)(longitude * 1000000.0D)));

			(new Thread(new MapDelayedRefreshTask(this))).start();
				
		}
	}
	
	/**
	 * Posts a MarkerRefresher to the UI thread. buildOverlayItems calls this in single-store mode.
	 */
	public final void hasContainer() {
		activity.runOnUiThread(new MarkerRefresher(this));
	}

	/**
	 * Maps a category id to a List of MapStoreObject. In single-store mode the store sits under
	 * key 0.
	 */
	private Map itemsByCategory = new HashMap();
	int overlayIndex = 0;
	/**
	 * Counts every overlay item built and is never reset in this class, so it grows across
	 * rebuilds.
	 */
	int overlayCount = 0;

	/**
	 * Creates storeObject from the dbname, table and fld_mapping config and fills itemsByCategory.
	 * Each store then becomes a StoreOverlayItem2, and the returned map uses the same keys with
	 * lists of items.
	 */
	Map buildOverlayItems(int[] cateList) {
		// This local shadows the field of the same name that holds the MapView's overlays; only
		// the local is returned.
		Map overlays = new HashMap();

		Map fieldMapping = getNativeConfig().getMap("fld_mapping");
		storeObject = new MapStoreObject(getNativeConfig().getString("dbname", ""), 
				getNativeConfig().getString("table", ""), 
				fieldMapping);

		// The controller is fetched here when onLoad has not set it.
		if (this.mapController == null)
			this.mapController = mapView.getController();
		
		if (option == 2 || option == 3) {

			// Single-store mode: every store field comes from the native config rather than the
			// table.
			storeObject.setAddress(getNativeConfig().getString("address", ""));

			storeObject.setPhone(getNativeConfig().getString("phone", ""));

			storeObject.setLongitude(getNativeConfig().getFloat("longitude"));

			storeObject.setLatitude(getNativeConfig().getFloat("latitude"));

			storeObject.setName(getNativeConfig().getString("name", ""));

			storeObject.setImg(getNativeConfig().getString("img", ""));

			storeObject.setDesc(getNativeConfig().getString("desc", ""));

			storeObject.setUrl(getNativeConfig().getString("url", ""));

			// The map centres 350 microdegrees west of the store. Latitude 31.25 and longitude
			// 121.5 give GeoPoint(31250000, 121499650). The same 350 is getLatitudeOffset's value
			// at zoom 17.
			GeoPoint gp = new GeoPoint(
					(int)(storeObject.getLatitude() * 1000000.0D), 
					(int)(storeObject.getLongitude() * 1000000.0D - 350.0D));

			Logger.info(getClass(), "m_controller:" + this.mapController + ",gp:" + gp);
			// If animateTo fails, the exception is printed and building continues.
			try {
				this.mapController.animateTo(gp);
			} catch (Exception e) {
				e.printStackTrace();
			}

			List list = new ArrayList();
			list.add(storeObject);
			// Existing entries stay; the store goes under key 0 and replaces any store already
			// there.
			itemsByCategory.put(0, list);

			this.hasContainer();
			(new Thread(new MapDelayedTask(this))).start();
		}else{
			int[] queryCate = null;
			// Without a category filter, only par_id from the config is queried, default 0. For
			// example, par_id 12 queries {12}.
			if (cateList == null)
			{
				queryCate = new int[1];
				queryCate[0] = getNativeConfig().getInt("par_id", 0);
			} else {
				queryCate = cateList;
			}
	
			// The whole map is replaced with the grouping returned for queryCate.
			this.itemsByCategory = this.storeObject.groupByParentId(queryCate);
	
			activity.runOnUiThread(new MapShowControlTask(this));
		}
		
		int size = this.itemsByCategory.size();

		Logger.info(getClass(), "************size:" + size);

		// Each store becomes an item at its microdegree point with an empty title and snippet, in
		// the store list's order.
		for (Iterator iter = this.itemsByCategory.keySet().iterator(); iter.hasNext(); ) {
			Integer key = (Integer)iter.next();
			List storeList = (List)this.itemsByCategory.get(key);
			List items = new ArrayList();
			for (int i = 0; i < storeList.size(); i++)
			{
				//叠加商店
				GeoPoint point = new GeoPoint(
						(int)((((MapStoreObject)storeList.get(i)).getLatitude()) * 1E6D),
						(int)((((MapStoreObject)storeList.get(i)).getLongitude()) * 1E6D));
				
				StoreOverlayItem2 storeOverlayItem = new StoreOverlayItem2(this,point,"","",
								(MapStoreObject)storeList.get(i));
				items.add(storeOverlayItem);
				overlayCount += 1;
			}
			overlays.put(key, items);
		}
		Logger.info(getClass(), "end of getOverlayItemList");

		return overlays;
	}

	/**
	 * Building runs on the calling thread, and only MapOverlayTask is posted to the UI thread.
	 */
	final void prepareOverlays() {
		if (cachedItems == null)
		{
			cachedItems = new HashMap();
			cachedItems = buildOverlayItems((int[])null);
		}
		activity.runOnUiThread(new MapOverlayTask(this));
	}

	Map pointCounts = new HashMap();

	/**
	 * scheduleRefresh starts a MapMoveMonitor thread only while isRunning is false. followLocation
	 * starts true and is cleared by disableFollowLocation. userMoved is set by setUserMoved and is
	 * not reset in this class.
	 */
	boolean isRunning = false;
	boolean followLocation = true;
	boolean userMoved = false;

	/**
	 * Called by onTouch on every ACTION_UP.
	 */
	final void scheduleRefresh() {
		if (!isRunning)
			(new Thread(new MapMoveMonitor(this))).start();
	}

	/**
	 * Empty fields clear the text the views held. A store without a phone has no call listener,
	 * and the more row is hidden when there is no url.
	 */
	static void showStoreDetail(WidgetMap map) {
		// map.storeObject must already hold the store to show, and createDetailView must have run,
		// since every view used here comes from it.
		if (!TextUtils.isEmpty(map.storeObject.getName())) {
			map.storeNameView.setText(map.storeObject.getName());
		} else {
			map.storeNameView.setText("");
		}
		if (!TextUtils.isEmpty(map.storeObject.getAddress())) {
			map.storeAddressView.setText(map.storeObject.getAddress());
		} else {
			map.storeAddressView.setText("");
		}
		if (!TextUtils.isEmpty(map.storeObject.getPhone())) {
			map.storeTelView.setText(map.storeObject.getPhone());
		} else {
			map.storeTelView.setText("");
		}
		if (!TextUtils.isEmpty(map.storeObject.getDesc())) {
			map.storeDescView.setText(map.storeObject.getDesc());
		} else {
			map.storeDescView.setText("");
		}
		// The address row always gets a RouteClickListener, even when the address is empty.
		map.addressLayout.setOnClickListener(new RouteClickListener(map));
		if (!TextUtils.isEmpty(map.storeObject.getPhone())) {
			map.telLayout.setOnClickListener(new OpenLinkClickListener(map));
		} else {
			map.telLayout.setOnClickListener(null);
		}
		if (TextUtils.isEmpty(map.storeObject.getUrl())) {
			map.moreLayout.setVisibility(View.GONE);
		} else {
			map.moreLayout.setVisibility(View.VISIBLE);
			map.moreButton.setOnClickListener(new BrowseUrlClickListener2(map));
		}
		// The image is requested last, through loadStoreImage, for the same storeObject.
		map.loadStoreImage(map.storeImage);
	}

	static void startLocationUpdates(WidgetMap map) {
		// Each provider gets its own listener instance, and resumeHelpers unregisters gpsListener
		// by reference.
		map.networkListener = new LocationUpdateListener2(map, (byte)0);
		map.gpsListener = new LocationUpdateListener2(map, (byte)0);
		// Each request has its own try block, so a provider that throws
		// IllegalArgumentException does not stop the other from registering.
		try {
			// Minimum intervals are 3000 ms for network and 5000 ms for GPS. The minimum distance
			// of 0 lets fixes arrive even when the device is still.
			map.locationManager.requestLocationUpdates("network", 3000L, 0.0F, map.networkListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		try {
			map.locationManager.requestLocationUpdates("gps", 5000L, 0.0F, map.gpsListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	static void disableFollowLocation(WidgetMap map) {
		map.followLocation = false;
	}

	static void setUserMoved(WidgetMap map) {
		map.userMoved = true;
	}

	// Decides whether a new fix should replace the current best one
	static boolean isBetterLocation(Location location, Location currentBest) {
		// A missing current best always loses. A fix more than 30 s newer wins, and one more than
		// 30 s older loses. Within that window, the fix wins if it is more accurate, or newer and
		// not less accurate, or newer, from the same provider and at most 200 m less accurate.
		boolean better = true;
		if (currentBest != null) {
			long timeDelta = location.getTime() - currentBest.getTime();
			boolean significantlyNewer = timeDelta > 30000L;
			boolean significantlyOlder = timeDelta < -30000L;
			boolean newer = timeDelta > 0L;
			if (!significantlyNewer) {
				if (!significantlyOlder) {
					// The difference is truncated to int, so 0.7 m counts as equal. For example, a
					// fix 10 s newer with accuracy 150 against 20 gives 130: it wins from the same
					// provider and loses from a different one.
					int accuracyDelta = (int) (location.getAccuracy() - currentBest.getAccuracy());
					boolean lessAccurate = accuracyDelta > 0;
					boolean moreAccurate = accuracyDelta < 0;
					boolean significantlyLessAccurate = accuracyDelta > 200;
					String provider = location.getProvider();
					String bestProvider = currentBest.getProvider();
					boolean sameProvider = provider == null ? bestProvider == null : provider.equals(bestProvider);
					if (moreAccurate || newer && !lessAccurate || newer && !significantlyLessAccurate && sameProvider) {
						return better;
					}
				}
				better = false;
			}
		}
		return better;
	}

	// Vertical offset (in microdegrees) used for the current zoom level
	static int getLatitudeOffset(WidgetMap map) {
		// Zoom levels 1 to 21 map to negative offsets that shrink as the zoom grows; any other
		// level yields 0. Level 17, the value of defaultZoom, yields -350.
		int level = map.mapView.getZoomLevel();
		int offset = 0;
		switch (level) {
			case 1:
				offset = -20000000;
				break;
			case 2:
				offset = -10000000;
				break;
			case 3:
				offset = -5000000;
				break;
			case 4:
				offset = -2500000;
				break;
			case 5:
				offset = -1500000;
				break;
			case 6:
				offset = -700000;
				break;
			case 7:
				offset = -300000;
				break;
			case 8:
				offset = -150000;
				break;
			case 9:
				offset = -90000;
				break;
			case 10:
				offset = -40000;
				break;
			case 11:
				offset = -20000;
				break;
			case 12:
				offset = -10000;
				break;
			case 13:
				offset = -5000;
				break;
			case 14:
				offset = -2500;
				break;
			case 15:
				offset = -1100;
				break;
			case 16:
				offset = -550;
				break;
			case 17:
				offset = -350;
				break;
			case 18:
				offset = -180;
				break;
			case 19:
				offset = -100;
				break;
			case 20:
				offset = -50;
				break;
			case 21:
				offset = -20;
				break;
			default:
				break;
		}
		return offset;
	}

	/**
	 * Inflates the map_overlay popup, looks up its views and keeps it invisible until it is shown.
	 */
	static void createOverlayView(WidgetMap map) {
		map.overlayView = ((LayoutInflater) map.activity.getSystemService("layout_inflater")).inflate(hvApp.getInstance().getLayoutRes("map_overlay"), null);
		map.overlayPic = (ImageView) map.overlayView.findViewById(hvApp.getInstance().getIdRes("iv_storePic"));
		map.overlayStoreName = (TextView) map.overlayView.findViewById(hvApp.getInstance().getIdRes("tv_storeName"));
		map.overlayPhone = (TextView) map.overlayView.findViewById(hvApp.getInstance().getIdRes("tv_phone"));
		map.overlayAddress = (TextView) map.overlayView.findViewById(hvApp.getInstance().getIdRes("tv_address"));
		map.goButton = (HvImageView) map.overlayView.findViewById(hvApp.getInstance().getIdRes("iv_go"));
		map.overlayMsgLayout = (RelativeLayout) map.overlayView.findViewById(hvApp.getInstance().getIdRes("rl_msg"));
		map.overlayView.setFocusable(true);
		map.overlayView.setFocusableInTouchMode(true);
		map.overlayView.setVisibility(View.INVISIBLE);
		// It is added as a child of mapView, so the removeAllViews calls in onLoad and
		// pauseHelpers discard it.
		map.mapView.addView(map.overlayView);
		// Options 0 and 2 get a navigation button; every other option gets a button that switches
		// to the detail panel.
		if (map.option != 0 && map.option != 2) {
			map.goButton.setImageResource(hvApp.getInstance().getDrawableRes("go_detail"));
			map.goButton.setOnClickListener(new SwitchPanelClickListener(map));
		} else {
			map.goButton.setImageResource(hvApp.getInstance().getDrawableRes("go_navigation"));
			map.goButton.setOnClickListener(new NavigateClickListener2(map));
		}
	}

	/**
	 * Uses the parallel category arrays, so onStart must have filled them first. Ticks go to
	 * MultiChoiceListener2 and OK goes to MultiChoiceConfirmListener.
	 */
	static void showCategoryDialog(WidgetMap map) {
		AlertDialog.Builder builder = new AlertDialog.Builder(map.activity);
		builder.setTitle(hvApp.getInstance().getStringRes("cateFilter"));
		builder.setMultiChoiceItems(map.categoryNames, map.categoryChecked, new MultiChoiceListener2(map));
		builder.setPositiveButton(android.R.string.ok, new MultiChoiceConfirmListener(map));
		builder.create().show();
	}

	/**
	 * Adds the full-size store detail view to the widget container, hidden, and keeps references
	 * to the views showStoreDetail fills.
	 */
	static void createDetailView(WidgetMap map) {
		map.detailView = LayoutInflater.from(map.activity).inflate(hvApp.getInstance().getLayoutRes("store_detail"), null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		map.getContainer().addView(map.detailView, params);
		map.storeImage = (ImageView) map.detailView.findViewById(hvApp.getInstance().getIdRes("iv_pic"));
		map.moreButton = (HvImageView) map.detailView.findViewById(hvApp.getInstance().getIdRes("iv_more"));
		map.storeNameView = (TextView) map.detailView.findViewById(hvApp.getInstance().getIdRes("tv_storename"));
		map.storeAddressView = (TextView) map.detailView.findViewById(hvApp.getInstance().getIdRes("tv_address"));
		map.storeTelView = (TextView) map.detailView.findViewById(hvApp.getInstance().getIdRes("tv_tel"));
		map.storeDescView = (TextView) map.detailView.findViewById(hvApp.getInstance().getIdRes("tv_desc"));
		map.addressLayout = (LinearLayout) map.detailView.findViewById(hvApp.getInstance().getIdRes("ll_address"));
		map.telLayout = (LinearLayout) map.detailView.findViewById(hvApp.getInstance().getIdRes("ll_tel"));
		map.moreLayout = (RelativeLayout) map.detailView.findViewById(hvApp.getInstance().getIdRes("rl_more"));
		map.detailView.setVisibility(View.GONE);
	}
	
	/**
	 * The message has what = 122 and carries the target ImageView as obj, with this widget passed
	 * as the callback.
	 */
	void loadStoreImage(ImageView imageview)
	{
		Message message = new Message();
		message.what = 122;
		message.obj = imageview;
		// Whatever bitmap loadPhoto returns is set at once. The lbs_nopic resource and the screen
		// size are passed along.
		imageview.setImageBitmap(getHelper("google_map").loadPhoto(getDataPath(), storeObject.getImg(), this, message, 
				hvApp.getInstance().getDrawableRes("lbs_nopic"), 
				DeviceUtils.getScreenWidth(), 
				DeviceUtils.getScreenHeight()));
		
	}
	
	/**
	 * The work is posted through runOnUiThread, so it runs on the UI thread whichever thread
	 * delivers the callback.
	 */
	@Override
	public final void handleMessage(Message msg, Message extra) {
		
		activity.runOnUiThread(new LoadImageTask(this, msg, extra));
		
	}

	/**
	 * Returns false so the MapView still receives every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchDownTime = System.currentTimeMillis();
			
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Logger.info(getClass(), " ACTION_UP ");
			scheduleRefresh();
			// A press shorter than 100 ms counts as a tap and hides the store popup, if one was
			// created.
			if((System.currentTimeMillis()-touchDownTime) < 100&& overlayView!=null ){
				overlayView.setVisibility(View.INVISIBLE);
			}
            
		}
		
		// Not consuming the touch leaves panning and zooming to the map.
		return false;
	}
}
