/*
 * Shows stores near a configured point as a list and, for a chosen store, a detail page, switching
 * between them with 3D rotation animations. onLoad builds the list view, its adapter over the
 * shared results list and its listeners. onStart reads lat, lon and plugin settings from the
 * JsParam attribute, builds the category arrays, queries nearby stores and posts a refresh to the
 * UI thread. The static helpers take the widget as an argument so listener and task classes can
 * drive the detail view, the map screen, the category dialog and a background search. Image loads
 * report back through handleMessage, which moves the work to the UI thread.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.device.Rotate3dAnimation;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.activity.BaiduMapActivity;
import com.galnovio.magicsquarebasic.adapter.StoreListAdapter;
import com.galnovio.magicsquarebasic.widgetObject.MapStoreObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近搜索组件
 * 
 */
public class WidgetSearch extends WidgetBase implements MessageCallback {

    ImageView storeImage;
    HvImageView moreImage;
    TextView storeNameView;
    TextView telView;
    TextView addressView;
    TextView descView;
    LinearLayout addressLayout;
    LinearLayout telLayout;
    EditText searchEdit;
    ListView resultList;
    ImageView cateIcon;
    TextView emptyView;
    RelativeLayout moreLayout;
    
    com.galnovio.magicsquarebasic.adapter.StoreListAdapter resultAdapter;
    /**
     * Raw list returned by findNearby in onStart; its rows are copied into results.
     */
    private List searchResults;
    MapStoreObject storeObject;
    private ParamConfig mapConfig;
    private JSONObject paramsJson;
    double lat;
    double lon;

    View detailView;
    View listView;

    // 搜索分类筛选相关变量
    String[] cateNames;
    /**
     * cateIds, cateNames and cateChecked are parallel: index i in each describes the same category
     * from the list config.
     */
    int[] cateIds;
    boolean[] cateChecked;
    /**
     * Shared with resultAdapter, so onStart clears and refills it in place instead of assigning a
     * new list.
     */
    List results = new ArrayList();
    
    /**
     * Placeholder pivot values; onLoad replaces them with half the screen size before building the
     * animations.
     */
    private int halfWidth = 160;
    private int halfHeight = 240;

    PhotoLoader imageLoader;
    private PhotoLoader listWidget;
    Rotate3dAnimation detailEnterAnim;
    Rotate3dAnimation listExitAnim;
    private Rotate3dAnimation listEnterAnim;
    private Rotate3dAnimation detailExitAnim;

    /**
     * Runs the query in a SearchQueryTask on a new thread, so the caller returns without waiting
     * for it.
     */
    static void startSearch(WidgetSearch search) {
        new Thread(new SearchQueryTask(search)).start();
    }

    /**
     * Passes the current storeObject's coordinates, address, name, phone and image to the map
     * activity, plus the plugin and page id. Longitude travels under the key "long". storeObject
     * must already be set, as onStart does.
     */
    static void openMap(WidgetSearch search) {
        Intent intent = new Intent();
        intent.setClass(search.activity, BaiduMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", search.storeObject.getLatitude());
        bundle.putDouble("long", search.storeObject.getLongitude());
        bundle.putString("addr", search.storeObject.getAddress());
        bundle.putString("name", search.storeObject.getName());
        bundle.putString("phone", search.storeObject.getPhone());
        bundle.putString("image", search.storeObject.getImg());
        bundle.putString("plugin", search.getPluginName());
        bundle.putString("pageName", search.getPageId());
        intent.putExtras(bundle);
        search.activity.startActivity(intent);
    }

    /**
     * Inflates the store detail layout, adds it to fill the container, caches its child views and
     * hides it with GONE so it takes no space. Must run before showStoreDetail, which writes into
     * these views.
     */
    static void initDetailView(WidgetSearch search) {
        search.detailView = LayoutInflater.from(search.activity)
                .inflate(hvApp.getInstance().getLayoutRes("store_detail"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        search.getContainer().addView(search.detailView, params);
        search.storeImage = (ImageView) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("iv_pic"));
        search.moreImage = (HvImageView) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("iv_more"));
        search.storeNameView = (TextView) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("tv_storename"));
        search.addressView = (TextView) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("tv_address"));
        search.telView = (TextView) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("tv_tel"));
        search.descView = (TextView) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("tv_desc"));
        search.addressLayout = (LinearLayout) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("ll_address"));
        search.telLayout = (LinearLayout) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("ll_tel"));
        search.moreLayout = (RelativeLayout) search.detailView.findViewById(hvApp.getInstance()
                .getIdRes("rl_more"));
        search.detailView.setVisibility(View.GONE);
    }

    /**
     * A field that is empty clears that view's text. A store without a phone has no call
     * listener.
     */
    static void showStoreDetail(WidgetSearch search) {
        if (!TextUtils.isEmpty(search.storeObject.getName())) {
            search.storeNameView.setText(search.storeObject.getName());
        } else {
            search.storeNameView.setText("");
        }
        if (!TextUtils.isEmpty(search.storeObject.getAddress())) {
            search.addressView.setText(search.storeObject.getAddress());
        } else {
            search.addressView.setText("");
        }
        if (!TextUtils.isEmpty(search.storeObject.getPhone())) {
            search.telView.setText(search.storeObject.getPhone());
        } else {
            search.telView.setText("");
        }
        if (!TextUtils.isEmpty(search.storeObject.getDesc())) {
            search.descView.setText(search.storeObject.getDesc());
        } else {
            search.descView.setText("");
        }
        // The address row always gets a SearchSubmitListener, even when the address is empty.
        search.addressLayout.setOnClickListener(new SearchSubmitListener(search));
        if (!TextUtils.isEmpty(search.storeObject.getPhone())) {
            search.telLayout.setOnClickListener(new StoreTelClickListener(search));
        } else {
            search.telLayout.setOnClickListener(null);
        }
        // The more row is hidden when there is no URL, so moreImage only gets a listener when it
        // can be seen.
        if (TextUtils.isEmpty(search.storeObject.getUrl())) {
            search.moreLayout.setVisibility(View.GONE);
        } else {
            search.moreLayout.setVisibility(View.VISIBLE);
            search.moreImage.setOnClickListener(new SearchUrlClickListener(search));
        }
        // the loader answers with message 122 once the picture is ready
        Message message = new Message();
        message.what = 122;
        message.obj = search.storeImage;
        // The returned bitmap is shown at once. search is passed as the MessageCallback, along
        // with the lbs_nopic drawable id and the screen size.
        Bitmap bitmap = search.imageLoader.loadPhoto(search.getDataPath(), search.storeObject.getImg(), search,
                message, hvApp.getInstance().getDrawableRes("lbs_nopic"),
                DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        search.storeImage.setImageBitmap(bitmap);
    }

    /**
     * Opens a multi-choice dialog over cateNames whose ticks start from cateChecked. Choices go to
     * SearchChoiceListener and OK to SearchDialogOkListener. The arrays come from onStart, so it
     * must have run first.
     */
    static void showCateFilter(WidgetSearch search) {
        AlertDialog.Builder builder = new AlertDialog.Builder(search.activity);
        builder.setTitle(hvApp.getInstance().getStringRes("cateFilter"));
        builder.setMultiChoiceItems(search.cateNames, search.cateChecked, new SearchChoiceListener(search));
        builder.setPositiveButton(android.R.string.ok, new SearchDialogOkListener(search));
        builder.create().show();
    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();

        // Copies the JsParam attribute from the element into the attribute map so onStart can read
        // it with getAttr.
        getAttributes()
                .put("JsParam", element.getAttribute("JsParam"));
    }

    @Override
    public final void onLoad() {

        // Two loaders: idc_detail for the detail picture, and idc_list, which is handed to the
        // list adapter.
        imageLoader = getHelper("idc_detail");
        listWidget = getHelper("idc_list");
        
        // The animations pivot on the screen centre, so a 720 by 1280 screen gives 360, 640. The
        // list exit (0 to -90) pairs with the detail enter (90 to 0). The reverse pair is used in
        // onInit, so both views turn about the same axis.
        halfWidth = DeviceUtils.getScreenWidth() / 2;
        halfHeight = DeviceUtils.getScreenHeight() / 2;
        listExitAnim = new Rotate3dAnimation(0, -90, halfWidth, halfHeight);
        detailEnterAnim = new Rotate3dAnimation(90, 0, halfWidth, halfHeight);
        detailExitAnim = new Rotate3dAnimation(0, 90, halfWidth, halfHeight);
        listEnterAnim = new Rotate3dAnimation(-90, 0, halfWidth, halfHeight);
        
        listView = LayoutInflater
                .from(activity)
                .inflate(hvApp.getInstance()
                        .getLayoutRes("pagewidget_search"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getContainer().addView(listView, params);
        searchEdit = (EditText) listView.findViewById(hvApp.getInstance()
                .getIdRes("et_search"));
        resultList = (ListView) listView.findViewById(hvApp.getInstance()
                .getIdRes("lv_search"));
        cateIcon = (ImageView) listView.findViewById(hvApp.getInstance()
                .getIdRes("et_cate"));
        emptyView = (TextView) listView.findViewById(android.R.id.empty);
        // The adapter holds the results list itself, which is why onStart mutates that list rather
        // than replacing it.
        resultAdapter = new StoreListAdapter(activity, this, results);
        resultAdapter.setImageLoader(listWidget);
        resultList.setAdapter(resultAdapter);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
        resultList.setOnScrollListener(new SearchScrollListener(this));
        cateIcon.setOnClickListener(new SearchButtonListener(this));
    }

    @Override
    public final void handleMessage(Message msgDes, Message msgSrc) {
        // Both cases hand the loaded result to a task on the UI thread, where views may be
        // touched. Other message codes are ignored.
        switch (msgDes.what) {
            case 104 :
                activity.runOnUiThread(new SearchThumbLoadTask(this, msgSrc, msgDes));
                break;
            case 122 :
                activity.runOnUiThread(new SearchImageLoadTask(this, msgDes, msgSrc));
                break;
        }
    }
    @Override
    public final void onStart() {
        try {
            // If JsParam is not valid JSON or lacks lat or lon, the error is only printed, and lat
            // and lon keep whatever they held. paramsJson stays null on a first start, so the next
            // block fails too.
            paramsJson = new JSONObject(getAttr("JsParam"));
            lat = paramsJson.getDouble("lat");
            lon = paramsJson.getDouble("lon");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // Any failure here is caught and printed. This includes a non-numeric category key in
            // Integer.valueOf or a category without a name. The arrays are then filled only up to
            // that entry.
            mapConfig = new ParamConfig(paramsJson.getString("plugin"), paramsJson.getString("native"));
            Map fieldMap = mapConfig.getMap("fld_mapping");
            storeObject = new MapStoreObject(mapConfig.getString("dbname", ""), mapConfig.getString("table", ""), fieldMap);
            Map cateMap = mapConfig.getMap("list");
            Set<String> cateKeys = cateMap.keySet();
            // Keys of the list map are category ids, taken in the map's iteration order. Keys 3
            // and 7 give cateIds {3, 7}, their names, and both checked.
            cateNames = new String[cateKeys.size()];
            cateIds = new int[cateKeys.size()];
            cateChecked = new boolean[cateKeys.size()];
            Iterator<String> itr = cateKeys.iterator();
            int i = 0;
            while (itr.hasNext()) {
                String typeId = itr.next();
                cateIds[i] = Integer.valueOf(typeId);
                Map cateDetail = (Map)cateMap.get(typeId);
                cateNames[i] = cateDetail.get("name").toString();
                cateChecked[i] = true;
                i++;
            }
            // The filter dialog opens by itself only when no parent id is configured (par_id 0)
            // and there are at least two categories.
            if (mapConfig.getInt("par_id", 0) == 0 && cateKeys.size() > 1) {
                activity.runOnUiThread(new SearchShowRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a config or store object no search can run, so the current list is left as it
        // is.
        if (mapConfig == null || storeObject == null) {
            return;
        }
        // The query uses only the single par_id category, not the filter selections, with 30 as
        // the second argument.
        int[] category = new int[] {mapConfig.getInt("par_id", 0)};
        searchResults = storeObject.findNearby(category, 30, lat, lon);
        // Refilled in place so the adapter, which holds this list, sees the new rows once
        // SearchRefreshTask runs on the UI thread.
        results.clear();
        results.addAll(searchResults);
        activity.runOnUiThread(new SearchRefreshTask(this));

    }

    @Override
    public final void onInit() {
        // Plays the detail exit and list enter rotations and puts the list back in the container
        // in place of the detail view. It then hides the widget with setVisible(false).
        detailView.startAnimation(detailExitAnim);
        getContainer().removeView(detailView);
        getContainer().addView(listView);
        listView.setVisibility(View.VISIBLE);
        listView.startAnimation(listEnterAnim);
        detailView.setVisibility(View.GONE);
        setVisible(false);
    }

}
