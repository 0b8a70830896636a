/*
 * Shows one store on a Baidu map with a pin marker, the user's own position and a popup card, and
 * offers route planning from the current location fix to the store. initPage reads the store from
 * the intent extras and builds the hidden popup, the marker overlay, the location listener and the
 * route search. The static helpers are called from the separate listener classes to fill and place
 * the popup and to open the travel-mode dialog, and those listeners share the location and
 * travelMode fields. onPageStart, onPageStop and onPause switch the map manager, location
 * providers, compass and photo downloads on and off.
 */
package com.galnovio.magicsquarebasic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.OverlayItem;
import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.BaseActivity;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.magicsquarebasic.msApp;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

public class BaiduMapActivity extends BaseActivity implements MessageCallback {

    MapView mapView;
    View overlayView;
    ImageView storePic;
    TextView storeNameView,phoneView,addressView;
    private HvImageView navButton;
    
    MapStoreObject storeObject;
    
    private BMapManager mapManager = null;
    private LocationListener locationListener = null;
    MKLocationManager locationManager;
    MKSearch search;
    Location location;
    MyLocationOverlay myLocationOverlay;
    MarkerOverlay overlay;
    PhotoLoader imageLoader = new PhotoLoader();
    int travelMode = -1;

    /**
     * Fills the hidden popup from storeObject and pins it to the store's coordinates. It reads
     * storePic, the text views and the plugin and pageName extras, so initPage must have run
     * first. The photo comes from the page's app directory; the bitmap returned is shown at once,
     * and the loader is also given this activity and a message whose obj is storePic.
     */
    static void showStoreOverlay(BaiduMapActivity activity) {
        activity.overlayView.setTag(activity.storeObject.getName());
        activity.overlayView.setOnFocusChangeListener(new FocusHideListener(activity));
        Message message = new Message();
        message.what = 122;
        message.obj = activity.storePic;
        Bitmap bitmap = activity.imageLoader.loadPhoto(hvApp.getInstance()
                .getAppDir(activity.getIntent().getExtras().getString("plugin") + "/"
                        + activity.getIntent().getExtras().getString("pageName") + "/"),
                activity.storeObject.getImg(), activity, message,
                hvApp.getInstance().getDrawableRes("lbs_nopic"),
                DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        activity.storePic.setImageBitmap(bitmap);
        // Empty fields keep whatever the layout shows. Address and phone are made visible only
        // when present, and only a phone number gets a click listener.
        if (!TextUtils.isEmpty(activity.storeObject.getName())) {
            activity.storeNameView.setText(activity.storeObject.getName());
        }
        if (!TextUtils.isEmpty(activity.storeObject.getAddress())) {
            activity.addressView.setText(activity.storeObject.getAddress());
            activity.addressView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(activity.storeObject.getPhone())) {
            activity.phoneView.setText(activity.storeObject.getPhone());
            activity.phoneView.setVisibility(View.VISIBLE);
            activity.phoneView.setOnClickListener(new PhoneClickListener(activity));
        }
        Logger.error(activity.getClass(), "par_id " + activity.storeObject.getParId());
        // Pin size follows the shorter screen side, exactly as in initPage, so the popup offset
        // matches the drawn marker. On a 1080x1920 phone that is 1080 / 6 = 180 px; on a
        // large-screen layout it is 1080 / 15 = 72 px.
        int screenW;
        if (DeviceUtils.getScreenHeight() > DeviceUtils.getScreenWidth()) {
            screenW = DeviceUtils.getScreenWidth();
        } else {
            screenW = DeviceUtils.getScreenHeight();
        }
        int pinWidth;
        if (DeviceUtils.isLargeScreenLayout()) {
            pinWidth = screenW / 15;
        } else {
            pinWidth = screenW / 6;
        }
        Bitmap pin = ImageUtils.decodeImage("pin1", pinWidth, pinWidth, 101);
        // The popup is offset from its geo point by 80% of the pin width and half the pin height,
        // so a 180x180 pin gives offsets of 144 and 90 px.
        int width = pin.getWidth();
        int height = pin.getHeight();
        // anchor the popup above the store pin
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
                new GeoPoint((int) (activity.storeObject.getLatitude() * 1E6),
                        (int) (activity.storeObject.getLongitude() * 1E6)),
                (int) (width * 0.8), (int) (height * 0.5), 81);
        params.mode = 0;
        activity.overlayView.setLayoutParams(params);
        activity.overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the travel-mode dialog only when both a location fix and a store exist; otherwise it
     * does nothing. Coordinates become integer micro-degrees by multiplying by 1E6 and truncating,
     * so 31.2304 becomes 31230400. travelMode is reset to -1 first so that a choice from an
     * earlier dialog does not carry over.
     */
    static void showNavigationDialog(BaiduMapActivity activity) {
        activity.travelMode = -1;
        if (activity.location != null && activity.storeObject != null) {
            MKPlanNode startNode = new MKPlanNode();
            startNode.pt = new GeoPoint((int) (activity.location.getLatitude() * 1E6),
                    (int) (activity.location.getLongitude() * 1E6));
            MKPlanNode endNode = new MKPlanNode();
            endNode.pt = new GeoPoint((int) (activity.storeObject.getLatitude() * 1E6),
                    (int) (activity.storeObject.getLongitude() * 1E6));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(hvApp.getInstance().getStringRes("navigation"));
            builder.setSingleChoiceItems(new String[]{hvApp.getInstance().getStringRes("car"),
                    hvApp.getInstance().getStringRes("bus"),
                    hvApp.getInstance().getStringRes("walk")}, 0,
                    new ChoiceClickListener(activity));
            builder.setPositiveButton(hvApp.getInstance().getStringRes("confirm"),
                    new RouteSearchClickListener(activity, startNode, endNode));
            builder.setNegativeButton(hvApp.getInstance().getStringRes("cancel"),
                    new EmptyDialogClickListener(activity));
            builder.create().show();
        }
    }
    
    /**
     * Image results from the photo loader arrive here and are posted to the UI thread through
     * ImageLoadRunnable, so view changes happen on that thread.
     */
    @Override
    public final void handleMessage(Message processedMessage, Message origMessage) {
        runOnUiThread(new ImageLoadRunnable(this, processedMessage, origMessage));
    }

	@Override
	protected final int getLayoutId() {
		return hvApp.getInstance().getLayoutRes("full_baidumap");
	}
	/**
	 * Copies lat, long, name, addr, phone and image from the extras into a new store object, then
	 * builds the map, the hidden popup and the overlays. initMapActivity is called with the shared
	 * map manager before location updates and route search are set up from that same manager.
	 */
	@Override
	protected final void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		this.storeObject = new MapStoreObject();
		this.storeObject.setLatitude(bundle.getDouble("lat"));
		this.storeObject.setLongitude(bundle.getDouble("long"));
		this.storeObject.setName(bundle.getString("name"));
		this.storeObject.setAddress(bundle.getString("addr"));
		this.storeObject.setPhone(bundle.getString("phone"));
		this.storeObject.setImg(bundle.getString("image"));
		this.mapManager = ((msApp)hvApp.getInstance()).getMapManager();
		this.mapView = (MapView)this.findViewById(hvApp.getInstance().getIdRes("full_bmap"));
		
		this.initMapActivity(this.mapManager);
		
		LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup is inflated without a parent and added to the map view below, so that
		// showStoreOverlay can later position it with geo layout params.
		overlayView = layoutInflater.inflate(hvApp.getInstance().getLayoutRes("map_overlay"), null);
		this.storePic = (ImageView) overlayView.findViewById(hvApp.getInstance().getIdRes("iv_storePic"));
		this.storeNameView = (TextView)overlayView.findViewById(hvApp.getInstance().getIdRes("tv_storeName"));
		this.phoneView = (TextView)overlayView.findViewById(hvApp.getInstance().getIdRes("tv_phone"));
		this.addressView = (TextView)overlayView.findViewById(hvApp.getInstance().getIdRes("tv_address"));
		this.navButton = (HvImageView)overlayView.findViewById(hvApp.getInstance().getIdRes("iv_go"));
		navButton.setImageResource(hvApp.getInstance().getDrawableRes("go_navigation"));
		//隐藏View
		overlayView.setVisibility(View.GONE);
		navButton.setOnClickListener(new NavigationClickListener(this));
		
		mapView.addView(overlayView);
		int pinWidth;
		
		int screenW;
		if(DeviceUtils.getScreenHeight() > DeviceUtils.getScreenWidth()){
			screenW = DeviceUtils.getScreenWidth();
		}else{
			screenW = DeviceUtils.getScreenHeight();
		}
		
		if(DeviceUtils.isLargeScreenLayout()){
			pinWidth = screenW/15;
		}else{
			pinWidth = screenW/6;
		}
		
		// Uses the same pin size as showStoreOverlay. The marker overlay gets one item at the
		// store's micro-degree coordinates, with an empty title and snippet.
		Bitmap bmp = ImageUtils.decodeImage("pin1", pinWidth, pinWidth, 101);
		BitmapDrawable defaultMarker = new BitmapDrawable(bmp);
		
		overlay = new MarkerOverlay(this, defaultMarker,
				new OverlayItem(new GeoPoint((int) (storeObject.getLatitude() * 1E6), (int) (storeObject
					.getLongitude() * 1E6)), "", ""));
		
		
		// Updates from this listener feed the location field that showNavigationDialog requires;
		// onPageStop removes them again.
		locationListener = new BaiduLocationListener(this);
		locationManager = mapManager.getLocationManager();
		locationManager.requestLocationUpdates(locationListener);
		MapController controller = mapView.getController();
        controller.setZoom(17);
        
        myLocationOverlay = new MyLocationOverlay(this, mapView);

        mapView.getOverlays().add(overlay);
        mapView.getOverlays().add(myLocationOverlay);
		
        // Route search results go to BaiduRouteSearchListener, which is handed this activity.
        search = new MKSearch();
        search.init(mapManager, new BaiduRouteSearchListener(this));
        
	}
	/**
	 * Starts the map manager and enables location providers 1 and 0, my-location tracking and the
	 * compass; onPause undoes each of these. Photo downloads resume only if a loader exists.
	 */
	@Override
	protected final void onPageStart() {
		super.onPageStart();
		mapManager.start();
        locationManager.enableProvider(1);
        locationManager.enableProvider(0);
        myLocationOverlay.enableMyLocation();
        myLocationOverlay.enableCompass();
        if (imageLoader != null) {
            imageLoader.resumeDownloads();
        }
	}
	@Override
	protected final void onPageStop() {
		super.onPageStop();
		locationManager.removeUpdates(locationListener);
		if (imageLoader != null) {
            imageLoader.pauseDownloads();
        }
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapManager.stop();
		locationManager.disableProvider(1);
		locationManager.disableProvider(0);
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
        if (imageLoader != null) {
            imageLoader.pauseDownloads();
        }
	}
}
