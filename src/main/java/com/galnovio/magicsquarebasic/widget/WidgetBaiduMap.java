/*
 * Shows stores as markers on an embedded Baidu map, with device-location tracking, a category
 * filter, a tap popup and a store detail view that flips in. onLoad builds the flip animations,
 * attaches the map layout to the widget container and starts the shared map manager. onStart wires
 * up route search, location updates, overlays and button listeners, then loads categories and
 * starts a background thread that loads the markers. loadMarkers either reads one store straight
 * from the native config (modes 2 and 3) or groups stores by parent id, and turns each store into
 * a marker item keyed by group. The listener and task objects built with this instance act on its
 * package-level fields and static helpers, and most of their work is posted to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.MapLauncher;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.device.Rotate3dAnimation;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Touch handling lets a map release trigger a nearby-store load, and MessageCallback receives
 * finished image loads for the popup and detail views.
 */
public class WidgetBaiduMap extends WidgetBase implements OnTouchListener, MessageCallback {

	//动画
	Rotate3dAnimation rightToCenterAnim;
	/**
	 * All four flips pivot on the screen centre set in onLoad; onInit runs leftToCenter on the map
	 * and centerToRight on the detail view at the same time.
	 */
	Rotate3dAnimation centerToLeftAnim;
	private Rotate3dAnimation leftToCenterAnim;
	private Rotate3dAnimation centerToRightAnim;
	RelativeLayout rootLayout;
	RelativeLayout msgLayout;
	View storeDetailView;	
	ImageView storePicView;
	HvImageView moreView;
	MapStoreObject store;
	TextView storeNameView;
	TextView telView;
	TextView addressView;
	TextView descView;
	LinearLayout addressLayout;
	LinearLayout telLayout;
	RelativeLayout moreLayout;
	GeoPoint lastCenter;
	GeoPoint currentCenter;
	boolean mapMoving = false;
	
	MKLocationManager locationManager;
	MyLocationOverlay locationOverlay;
	Overlay routeOverlay;
	
	LinearLayout mapProgress;
	private HvImageView searchButton;
	private HvImageView goHomeButton;
	HvImageView cateButton;
	HvImageView goButton;
	MapController mapController;
	BMapManager mapManager = null;
	Location currentLocation;
	
	private LocationListener locationListener = null;
	/**
	 * Degrees copied from currentLocation in updateLocation; showNavigationDialog uses them as the
	 * route start and they stay 0 until a fix arrives.
	 */
	double longitude = 0;
	double latitude = 0;
	
	
	MapView mapView;
	List overlays;
	/**
	 * Group key to a list of MapStoreObject; modes 2 and 3 store a single group under key 0.
	 */
	private Map markerGroups = new HashMap();
	
	/**
	 * Placeholders only; onLoad replaces both with half the real screen size before any animation
	 * is built.
	 */
	private int halfWidth = 160;
	private int halfHeight = 240;
	
	//常規變量
	private long touchDownTime = 0;
	int cellSize = 30;
	int markersPerCell = 1;
	int zoomLevel = 17;
	//自動加載的POI計數
	int itemCount = 0;
	int markerCount = 0;
	
	//地圖分類數據
	String[] cateNames;
	String[] cateIcons;
	int[] cateIds;
	Map cateMap = new HashMap();
	/**
	 * Parallel to cateNames, cateIcons and cateIds, so index i describes the same category in all
	 * four arrays.
	 */
	boolean[] categoryChecked;
	boolean dataLoaded = false;
	boolean autoCenter = true;
	Map overlayCache = null;
	boolean detailShown = false;
	View popupView;
	ImageView popupPicView;
	TextView popupNameView;
	TextView popupPhoneView;
	TextView popupAddressView;
	private PhotoLoader imageLoader = this.getHelper("map_store");
	
	//路线搜索
	MKSearch searchEngine;
	int mode;
	/**
	 * -1 means no travel mode is chosen; showNavigationDialog resets it before each dialog.
	 */
	int routeMode = -1;


	/**
	 * Package-level setters like these let the listener and task objects change the state of a
	 * given map.
	 */
	static void disableAutoCenter(WidgetBaiduMap map) {
		map.autoCenter = false;
	}

	static void setDetailShown(WidgetBaiduMap map) {
		map.detailShown = true;
	}

	/** {@inheritDoc} */
	@Override
	public final void onLoad() {
		// Pivot for every flip: the screen centre.
		halfWidth = DeviceUtils.getScreenWidth()/2;
		halfHeight =  DeviceUtils.getScreenHeight()/2;
		
		// The flips come in pairs: centre to left with right to centre, and centre to right with
		// left to centre, each turning 90 degrees.
		centerToLeftAnim = new Rotate3dAnimation(0, -90, halfWidth, halfHeight);
		rightToCenterAnim = new Rotate3dAnimation(90, 0, halfWidth, halfHeight);
		centerToRightAnim = new Rotate3dAnimation(0, 90, halfWidth, halfHeight);
		leftToCenterAnim = new Rotate3dAnimation(-90, 0, halfWidth, halfHeight);
		
		mapManager = ((msApp)(hvApp.getInstance())).getMapManager();
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A layout from an earlier load is emptied before the reference is replaced.
		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		// The layout is cached on the current PageControl, so it is inflated and stored only when
		// the page has none yet.
		rootLayout = ((PageControl)hvApp.getInstance().getCurrentActivityView()).getContentLayout();
		if(rootLayout==null){
			rootLayout = (RelativeLayout)inflater.inflate(
					hvApp.getInstance().getLayoutRes("pagewidget_baidumap"), null);
			((PageControl)hvApp.getInstance().getCurrentActivityView()).setContentLayout(rootLayout);
		}
		
		// A view can have only one parent, so it is detached before being added to this widget's
		// container.
		if (rootLayout.getParent() != null) {
			((ViewGroup)rootLayout.getParent()).removeAllViews();
		}
		getContainer().removeAllViews();
		
		mapView = (MapView)rootLayout.findViewById(hvApp.getInstance().getIdRes("bmapsView"));
		mapProgress = (LinearLayout)rootLayout.findViewById(hvApp.getInstance().getIdRes("pb_map"));
		searchButton = (HvImageView)rootLayout.findViewById(hvApp.getInstance().getIdRes("iv_search"));
		goHomeButton = (HvImageView)rootLayout.findViewById(hvApp.getInstance().getIdRes("iv_gohome"));
		cateButton = (HvImageView)rootLayout.findViewById(hvApp.getInstance().getIdRes("iv_cate"));
		getContainer().addView(rootLayout, layoutParam);
		// The manager is started and handed to the activity only after the map view is in the
		// container.
		mapManager.start();
		((BaseActivity)activity).initMapActivity(mapManager);
		Logger.error(getClass(), "m_mapView:"+mapView);
		mapView.setDrawOverlayWhenZooming(true);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onStart() {
		// Mode is read from config "option" and defaults to 0. Modes 2 and 3 show one configured
		// store and do not recentre on the device; modes 0 and 2 give the popup a navigation
		// button.
		this.mode = getNativeConfig().getInt("option", 0);
		searchEngine = new MKSearch();
		searchEngine.init(this.mapManager, new RouteSearchListener(this));
		locationListener = new LocationUpdateListener(this);
		locationManager = mapManager.getLocationManager();
		// Providers 1 and 0 are enabled before updates are requested; resumeHelpers disables the
		// same two.
		locationManager.enableProvider(1);
		locationManager.enableProvider(0);
		locationManager.requestLocationUpdates(locationListener);
		mapController = mapView.getController();
		// This is the map view's own overlay list, so clearing it drops markers left from an
		// earlier start.
		overlays = mapView.getOverlays();
		overlays.clear();
		this.locationOverlay = new MyLocationOverlay(activity, mapView);
		// Enabling the overlay is posted to the UI thread, but the overlay joins the list at once.
		activity.runOnUiThread(new EnableLocationTask(this));
		overlays.add(locationOverlay);
		// A fix kept from an earlier run recentres the map right away instead of waiting for the
		// next update.
		if(currentLocation!=null)
			updateLocation();
		mapView.setTraffic(true);

		mapView.setOnTouchListener(this);
		goHomeButton.setOnClickListener(new LocateClickListener(this));
		searchButton.setOnClickListener(new LbsSearchClickListener(this));
		cateButton.setOnClickListener(new MapActionClickListener(this));
		clearOverlays();
		loadCategories();
		startBackgroundLoad();
	}
	
	//### Bitmap Helper 
	/** {@inheritDoc} */
	@Override
	public final void handleMessage(Message obj, Message target) {
		// Called when a photo load started by showStoreImage finishes; the view is updated on the
		// UI thread.
		activity.runOnUiThread(new LoadBitmapTask(this, obj, target));
	}

	//### Bitmap Helper end
	
	//### TouchEvent
	/** {@inheritDoc} */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP; only the press time is kept between the two.
		if (motionevent.getAction() == 0) {
			touchDownTime = System.currentTimeMillis();
		}
		if (motionevent.getAction() == 1) {
			Logger.info(getClass(), " ACTION_UP ");
			loadNearbyStores();
			// A release within 100 ms of the press counts as a tap and hides the popup. For
			// example, a press at 1000 ms released at 1060 ms hides it, while a 400 ms drag leaves
			// it shown.
			if (popupView != null && System.currentTimeMillis() - touchDownTime < 100) {
				popupView.setVisibility(View.INVISIBLE);
			}
		}
		// Returning false leaves the event to the MapView, so panning and zooming still work.
		return false;

	}
	//### TouchEvent end
	/** {@inheritDoc} */
	@Override
	public final void onInit() {
		// Fill-after keeps the map at its end angle once the flip is done. storeDetailView must
		// already exist, so initStoreDetailView has to have run.
		leftToCenterAnim.setFillAfter(true);
		rootLayout.startAnimation(leftToCenterAnim);
		storeDetailView.startAnimation(centerToRightAnim);
		
		getContainer().removeAllViews();
		getContainer().addView(rootLayout);
		overlays.clear();
		
		if (locationOverlay != null) {
			this.locationOverlay.enableMyLocation();
			this.locationOverlay.enableCompass();		
		}
		
		mapManager.start();
		((BaseActivity)activity).initMapActivity(mapManager);
		Logger.info(getClass(), "m_locationlayer:"+locationOverlay);
		
		// Dropping the cache makes the next load rebuild markers rather than reuse old ones.
		overlayCache = null;
	
		clearOverlays();
		// A separate thread clears the animations after a delay so the flip can finish first.
		new Thread(new ClearAnimationDelayTask(this)).start();
		setVisible(false);
	}

	/** {@inheritDoc} */
	@Override
	public final void pauseHelpers() {
		super.pauseHelpers();
		Logger.info(WidgetBaiduMap.class, "resume");
		
		// When the widget is not visible, the map is reattached, the manager restarted, and the
		// location overlay and both providers re-enabled.
		if(!isVisible()){
			try {
				((ViewGroup)rootLayout.getParent()).removeAllViews();
				getContainer().removeAllViews();
				getContainer().addView(rootLayout);
				((BaseActivity)activity).initMapActivity(mapManager);
				mapManager.start();
			
				Logger.info(getClass(), "m_locationlayer:"+locationOverlay);
				if(this.locationOverlay!=null){
					this.locationOverlay.enableMyLocation();
					this.locationOverlay.enableCompass();
				}
				if (this.locationManager != null) {
					this.locationManager.enableProvider(1);
					this.locationManager.enableProvider(0);
				}
				
				this.overlayCache = null;
				clearOverlays();
			} catch (Exception e) {
				e.printStackTrace();
		
				getContainer().removeAllViews();
				initView();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void resumeHelpers() {
		super.resumeHelpers();
		Logger.info(WidgetBaiduMap.class, "pause");
		// When not visible, location display, both providers and the map manager are shut down,
		// reversing what pauseHelpers turns on.
		if(!isVisible()){

			if (locationOverlay != null) {
				locationOverlay.disableMyLocation();
				locationOverlay.disableCompass();		
			}

	
			if (locationManager != null) {
				locationManager.disableProvider(1);
				locationManager.disableProvider(0);
			}
			if(mapManager!=null){
				mapManager.stop();
			}
		}
	}
	
	final void updateLocation(){
		Logger.info(this.getClass(), "**********setLoc*********");
		//不进入更新地图数据
		if(getNativeConfig()==null){
			return;
		}
		if(currentLocation!=null){
			latitude = currentLocation.getLatitude();
			longitude = currentLocation.getLongitude();	
			Logger.info(getClass(), "m_currentLangitude:"+latitude);
			Logger.info(getClass(), "m_currentLongitude:"+longitude);
			// Modes 2 and 3 still record the coordinates as the route start but keep the map on
			// the configured store.
			if(this.mode==2||this.mode==3){
				return;
			}
			// GeoPoint takes millionths of a degree: 22.543096 becomes 22543096, and the cast
			// truncates toward zero.
			GeoPoint point = new GeoPoint((int)(latitude*1e6), (int)(longitude*1e6));
			mapController.animateTo(point);
			new Thread(new MapDelayedUpdateTask(this)).start();
		}
	}
	
	final void startBackgroundLoad(){
		new Thread(new OverlayLoaderTask(this)).start();
	}
	 
	private void loadCategories(){
		Map datas;
		// A missing or empty "list" gives zero categories and zero-length arrays.
		if(TextUtils.isEmpty(getNativeConfig().getString("list", ""))){
			datas = new HashMap();
		}else{
			datas = getNativeConfig().getMap("list");
		}
		Set set = datas.keySet();
		cateNames = new String[set.size()];
		cateIds = new int[set.size()];
		cateIcons = new String[set.size()];
		categoryChecked = new boolean[set.size()];
		int index = 0;
		// The order follows the HashMap key set. Each key must be a numeric string, and each item
		// must have "name" and "icon", or parsing throws.
		for(Object key:set){
			cateIds[index] = Integer.valueOf((String)key);
			Map item = (Map)datas.get(key);
			cateNames[index] = item.get("name").toString();
			cateIcons[index] = item.get("icon").toString();
			// Every category starts checked, so all markers show until the user filters.
			categoryChecked[index] = true;
			Logger.info(this.getClass(), key+" "+cateNames[index]+" "+cateIcons[index]);
			index ++;
		}
		activity.runOnUiThread(new MapMarkerVisibilityTask(this, set));
	}
	
	final void loadNearbyStores (){

		// While dataLoaded is false, every call starts another watcher thread.
		if (!dataLoaded) {
			new Thread(new MapMoveWatcher(this)).start();
		}
	
	}
	
	final void clearOverlays(){

		// The list is cleared on the calling thread, and the map redraw is posted to the UI
		// thread.
		this.overlays.clear();
		activity.runOnUiThread(new MapUpdateTask(this));
	}

	/**
	 * The popup is inflated once and added to the map hidden. Modes 0 and 2 get a
	 * navigation button; every other mode opens the detail view.
	 */
	static void initPopupView(WidgetBaiduMap map) {
		map.popupView = ((LayoutInflater)map.activity.getSystemService("layout_inflater")).inflate(
				hvApp.getInstance().getLayoutRes("map_overlay"), null);
		map.popupPicView = (ImageView)map.popupView.findViewById(hvApp.getInstance().getIdRes("iv_storePic"));
		map.popupNameView = (TextView)map.popupView.findViewById(hvApp.getInstance().getIdRes("tv_storeName"));
		map.popupPhoneView = (TextView)map.popupView.findViewById(hvApp.getInstance().getIdRes("tv_phone"));
		map.popupAddressView = (TextView)map.popupView.findViewById(hvApp.getInstance().getIdRes("tv_address"));
		map.goButton = (HvImageView)map.popupView.findViewById(hvApp.getInstance().getIdRes("iv_go"));
		map.msgLayout = (RelativeLayout)map.popupView.findViewById(hvApp.getInstance().getIdRes("rl_msg"));
		map.popupView.setVisibility(View.GONE);
		map.mapView.addView(map.popupView);
		if (map.mode != 0 && map.mode != 2) {
			map.goButton.setImageResource(hvApp.getInstance().getDrawableRes("go_detail"));
			map.goButton.setOnClickListener(new ToggleViewClickListener(map));
		} else {
			map.goButton.setImageResource(hvApp.getInstance().getDrawableRes("go_navigation"));
			map.goButton.setOnClickListener(new NavigationClickListener(map));
		}
	}

	static void showCateFilterDialog(WidgetBaiduMap map) {
		AlertDialog.Builder builder = new AlertDialog.Builder(map.activity);
		builder.setTitle(hvApp.getInstance().getStringRes("cateFilter"));
		// Dialog rows share their index with cateNames and categoryChecked, so a toggled row i
		// refers to cateIds[i].
		builder.setMultiChoiceItems(map.cateNames, map.categoryChecked, new MultiChoiceListener(map));
		builder.setPositiveButton(android.R.string.ok, new ChoiceConfirmListener(map));
		builder.create().show();
	}

	static Map loadMarkerOverlays(WidgetBaiduMap map, int[] pids) {
		return map.loadMarkers(pids);
	}
	
	private Map loadMarkers(int[] pids){
		Map overlays = new HashMap();
		Map mapping = getNativeConfig().getMap("fld_mapping");
		// A fresh MapStoreObject is built from dbname, table and fld_mapping on every call and
		// replaces this.store.
		this.store = new MapStoreObject(getNativeConfig().getString("dbname", ""), getNativeConfig().getString("table", ""), mapping);
		// This can run on a background thread before onStart has set the controller, so it is
		// fetched here when still missing.
		if (this.mapController == null) { 
			this.mapController = mapView.getController();
		}
		
		if (this.mode == 2 || this.mode == 3) {
			this.store.setAddress(getNativeConfig().getString("address", ""));
			this.store.setPhone(getNativeConfig().getString("phone", ""));
			this.store.setLongitude(getNativeConfig().getDouble("longitude"));
			this.store.setLatitude(getNativeConfig().getDouble("latitude"));
			this.store.setName(getNativeConfig().getString("name", ""));
			this.store.setImg(getNativeConfig().getString("img", ""));
			this.store.setDesc(getNativeConfig().getString("desc", ""));
			this.store.setUrl(getNativeConfig().getString("url", ""));
			// The centre sits 350 millionths of a degree west of the store, which is the same
			// figure getLatitudeOffset gives for zoom 17. A store at longitude 114.057868 gives
			// 114057868 - 350 = 114057518.
			GeoPoint gp = new GeoPoint((int)(this.store.getLatitude() * 1e6), (int)(this.store.getLongitude() * 1e6 - 350));
			Logger.info(getClass(), "m_controller:"+this.mapController+",gp:"+gp);
			try {
				activity.runOnUiThread(new MapAnimateTask(this, gp));
			} catch (Exception e) {
				e.printStackTrace();
			} 
			List ret = new ArrayList();
			ret.add(this.store);
			// The single store becomes group 0, replacing any earlier groups.
			this.markerGroups.put(0, ret);
			hasContainer();
			new Thread(new MapDelayedRefreshTask2(this)).start();
			this.activity.runOnUiThread(new HideOverlayTask(this));
		} else {
			// With no ids passed, a one-element array holds config par_id, which defaults to 0.
			int[] parIds = pids;
			if(parIds==null){
				parIds = new int[1];
				parIds[0] = getNativeConfig().getInt("par_id", 0);
			}
			this.markerGroups = this.store.groupByParentId(parIds);
			activity.runOnUiThread(new ShowOverlayTask(this));
		}
		
		int size = this.markerGroups.size();
		Logger.info(this.getClass(), "************size:"+size);
		for(Object key:this.markerGroups.keySet()){
			List ret = (List)this.markerGroups.get(key);
			List items = new ArrayList();
			// Each store becomes a marker at its coordinates with empty title and snippet.
			// markerCount keeps growing across calls and is not reset here.
			for(int i=0;i<ret.size();i++){
				GeoPoint point = new GeoPoint((int)(((MapStoreObject)ret.get(i)).getLatitude() * 1e6), (int)(((MapStoreObject)ret.get(i)).getLongitude() * 1e6));
				items.add(new StoreOverlayItem(this, point, "", "",((MapStoreObject)ret.get(i))));
				this.markerCount++;
			}
			// The returned map uses the same keys as markerGroups.
			overlays.put(key, items);
		}
		return overlays;
	}
	
	public final void hasContainer(){
		activity.runOnUiThread(new MapMarkerSetupTask(this));
	}
	
	private void showStoreImage(ImageView imageView)
	{
		Message msg = new Message();
		msg.what = 122;
		msg.obj = imageView;
		// The target view travels in msg.obj so handleMessage can reach it later; lbs_nopic is the
		// fallback drawable, and loadPhoto's return value is shown right away.
		imageView.setImageBitmap(imageLoader.loadPhoto(getDataPath(), this.store.getImg(), this, msg, hvApp.getInstance().getDrawableRes("lbs_nopic"),DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()));
	}

	static void loadStoreImage(WidgetBaiduMap map, ImageView imageView) {
		map.showStoreImage(imageView);
	}

	// A fix more than 30 seconds newer wins, one more than 30 seconds older loses;
	// otherwise accuracy, age and provider decide.
	static boolean isBetterLocation(Location location, Location currentBest) {
		boolean better = true;
		// If either fix is null, the new one counts as better.
		if (location != null && currentBest != null) {
			long timeDelta = location.getTime() - currentBest.getTime();
			boolean significantlyNewer = timeDelta > 30000L;
			boolean significantlyOlder = timeDelta < -30000L;
			boolean newer = timeDelta > 0L;
			if (!significantlyNewer) {
				if (!significantlyOlder) {
					// Accuracy is in metres and the cast truncates, so 50.7 against 40.2 gives a
					// delta of 10.
					int accuracyDelta = (int)(location.getAccuracy() - currentBest.getAccuracy());
					boolean lessAccurate = accuracyDelta > 0;
					boolean moreAccurate = accuracyDelta < 0;
					boolean significantlyLessAccurate = accuracyDelta > 200;
					String provider = location.getProvider();
					String bestProvider = currentBest.getProvider();
					boolean sameProvider = provider == null ? bestProvider == null : provider.equals(bestProvider);
					// A fix 10 s newer with a delta of 10 passes only through the same-provider
					// branch: true with the same provider, false with another. A fix 40 s older
					// never gets here and returns false.
					if (moreAccurate || newer && !lessAccurate || newer && !significantlyLessAccurate && sameProvider) {
						return better;
					}
				}
				better = false;
			}
		}
		return better;
	}

	// Latitude offset (in 1e-6 degrees) for the current zoom level
	static int getLatitudeOffset(WidgetBaiduMap map) {
		int offset;
		// The offset shrinks about twofold per zoom step, from -2500000 at zoom 4 to -180 at zoom
		// 18; any other level gives -5000000.
		switch (map.mapView.getZoomLevel()) {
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
			default:
				offset = -5000000;
				break;
		}
		return offset;
	}

	static void showNavigationDialog(WidgetBaiduMap map) {
		// The built-in route dialog is shown only when neither the external location view nor the
		// external route can be opened.
		if (!MapLauncher.openLocation(map.activity, map.store.getLatitude(), map.store.getLongitude(), map.store.getAddress())
				&& !MapLauncher.openRoute(map.activity, map.latitude, map.longitude, map.store.getLatitude(), map.store.getLongitude())) {
			// Otherwise let the user pick a travel mode for the built-in route search
			map.routeMode = -1;
			MKPlanNode startNode = new MKPlanNode();
			// The start comes from the last updateLocation, so with no fix yet it is the point (0,
			// 0).
			startNode.pt = new GeoPoint((int)(map.latitude * 1e6), (int)(map.longitude * 1e6));
			MKPlanNode endNode = new MKPlanNode();
			endNode.pt = new GeoPoint((int)(map.store.getLatitude() * 1e6), (int)(map.store.getLongitude() * 1e6));
			AlertDialog.Builder builder = new AlertDialog.Builder(map.activity);
			builder.setTitle(hvApp.getInstance().getStringRes("navigation"));
			// Car, bus and walk map to indices 0, 1 and 2, and car is pre-selected.
			builder.setSingleChoiceItems(new String[]{hvApp.getInstance().getStringRes("car"), hvApp.getInstance().getStringRes("bus"), hvApp.getInstance().getStringRes("walk")}, 0,
					new ChoiceIndexListener(map));
			builder.setPositiveButton(hvApp.getInstance().getStringRes("confirm"), new RouteModeDialogListener(map, startNode, endNode));
			builder.setNegativeButton(hvApp.getInstance().getStringRes("cancel"), new NoOpDialogListener(map));
			builder.create().show();
		}
	}

	/**
	 * The detail view is added to the container hidden and is shown by the flip
	 * animation.
	 */
	static void initStoreDetailView(WidgetBaiduMap map) {
		map.storeDetailView = LayoutInflater.from(map.activity).inflate(hvApp.getInstance().getLayoutRes("store_detail"), null);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The detail view joins rootLayout in the same container and stays hidden until a flip
		// shows it.
		map.getContainer().addView(map.storeDetailView, layoutParam);
		map.storePicView = (ImageView)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("iv_pic"));
		map.moreView = (HvImageView)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("iv_more"));
		map.storeNameView = (TextView)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("tv_storename"));
		map.addressView = (TextView)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("tv_address"));
		map.telView = (TextView)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("tv_tel"));
		map.descView = (TextView)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("tv_desc"));
		map.addressLayout = (LinearLayout)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("ll_address"));
		map.telLayout = (LinearLayout)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("ll_tel"));
		map.moreLayout = (RelativeLayout)map.storeDetailView.findViewById(hvApp.getInstance().getIdRes("rl_more"));
		map.storeDetailView.setVisibility(View.GONE);
	}

	static void showStoreDetail(WidgetBaiduMap map) {
		// An empty field clears the view's text.
		if (!TextUtils.isEmpty(map.store.getName())) {
			map.storeNameView.setText(map.store.getName());
		} else {
			map.storeNameView.setText("");
		}
		if (!TextUtils.isEmpty(map.store.getAddress())) {
			map.addressView.setText(map.store.getAddress());
		} else {
			map.addressView.setText("");
		}
		if (!TextUtils.isEmpty(map.store.getPhone())) {
			map.telView.setText(map.store.getPhone());
		} else {
			map.telView.setText("");
		}
		if (!TextUtils.isEmpty(map.store.getDesc())) {
			map.descView.setText(map.store.getDesc());
		} else {
			map.descView.setText("");
		}
		// Address is always tappable. The phone listener is cleared when there is no phone, so no
		// listener is left over from an earlier store.
		map.addressLayout.setOnClickListener(new NavigateClickListener(map));
		if (!TextUtils.isEmpty(map.store.getPhone())) {
			map.telLayout.setOnClickListener(new TelClickListener(map));
		} else {
			map.telLayout.setOnClickListener(null);
		}
		// The "more" row is shown only for stores with a URL.
		if (TextUtils.isEmpty(map.store.getUrl())) {
			map.moreLayout.setVisibility(View.GONE);
		} else {
			map.moreLayout.setVisibility(View.VISIBLE);
			map.moreView.setOnClickListener(new BrowseUrlClickListener(map));
		}
		map.showStoreImage(map.storePicView);
	}
}
