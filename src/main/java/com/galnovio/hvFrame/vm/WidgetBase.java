/*
 * Base for the widgets a page is built from. init stores the plugin, page id, XML element, size
 * map and activity, and copies the element's attributes into a map. attachView then finds the
 * container by the Tag attribute and sizes it. initView runs applyStyle on the calling thread,
 * covering native config, login check, delegate, margin, background, padding and onLoad.
 * startLoadThread then runs delegate.render and onStart on a new thread. sendMessage and
 * sendAction reach other blocks of the page by their Type attribute.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.w3c.dom.Element;

public abstract class WidgetBase {
   public Activity activity;
   /**
    * Values keyed by attribute name, filled from the XML element and rewritten by applyParams.
    */
   private Map attributes = new HashMap();
   private ViewGroup container;
   BaseComponent delegate;
   protected Element element;
   private ParamConfig nativeConfig;
   private int pageIndex = 0;
   private String pageId;
   /**
    * Soft, so the widget does not keep its page alive. The field is null until setPage runs, so
    * setPage must come before getPage, sendAction and sendMessage.
    */
   private SoftReference pageRef;
   private String pluginName;
   private Controller control;
   private FloatingSpot slideController;
   private boolean ready = true;
   private Map sizeMap;
   private boolean visible = false;
   /**
    * One PhotoLoader per id, created on demand by getHelper and driven together by the helper
    * methods below.
    */
   private Map helpers = new HashMap();
   /**
    * Data handed to the delegate's init. It is filled from the Native config in applyStyle only
    * while still null, so data given to setNativeData beforehand wins.
    */
   private Map configData = null;
   private boolean recycled = false;
   /**
    * Set by applyStyle when the login check fires; from then on initView opens the login page and
    * applyStyle skips styling, the delegate and onLoad.
    */
   private boolean authorized = false;
   /**
    * Marks a widget whose sub-page holds nested blocks; dispatch descends into those instead of
    * matching the widget itself.
    */
   private boolean isGroup = false;
   private boolean loaded = false;
   GestureDetector gestureDetector = new GestureDetector(new WidgetGestureListener(this));
   private boolean hasContainer() {
      return this.container != null;
   }
   /**
    * Walks the page's blocks in order. A group widget is not matched itself; dispatch recurses
    * into its sub-page, and the null check ends that recursion. Other widgets match only when
    * their Type attribute equals widgetType exactly. type, compared ignoring case, picks the
    * effect: message calls a reflected method, action calls onAction, delegate assigns the
    * BaseComponent from params. Any other type does nothing.
    */
   private void dispatch(String type, Page page, String widgetType, Map params, WidgetBase instance) {
      if (page != null) {
         List widgets = page.getBlocks();

         for(int i = 0; i < widgets.size(); ++i) {
            WidgetBase widget = (WidgetBase)widgets.get(i);
            if (widget.isGroup) {
               dispatch(type, widget.getSubPage(), widgetType, params, instance);
            } else {
               if (!widgetType.equals(widget.getAttr("Type"))) {
                  continue;
               }

               if (type.equalsIgnoreCase("message")) {
                  String event = FileUtils.getStringFromMap(params, "send_msgName", "");
                  // The method is found by the name under send_msgName with parameters (Map,
                  // WidgetBase): sendMessage("Tools", "switchShow", null, null) calls
                  // switchShow(params, null) on each matching Tools block.
                  FileUtils.invokeMethod(FileUtils.findMethod(widget.getClass(), event, new Class[]{Map.class, WidgetBase.class}), widget, new Object[]{params, instance});
               } else if (type.equalsIgnoreCase("action")) {
                  widget.onAction(((PageAction)params.get("send_actionObject")), params, instance);
               } else if (type.equalsIgnoreCase("delegate")) {
                  widget.delegate = (BaseComponent)params.get("send_delegateObject");
               }
            }
         }

      }
   }
   public final Controller getControl() {
      return this.control;
   }
   public final BaseComponent getDelegate() {
      return this.delegate;
   }
   public void onInit() {
   }
   public boolean isLoaded() {
      return this.loaded;
   }
   public void markLoaded() {
      this.loaded = true;
   }
   /**
    * Calls resumeDownloads on every loader.
    */
   public void pauseHelpers() {
      Iterator i = this.helpers.values().iterator();
      while (i.hasNext()) {
         ((PhotoLoader)i.next()).resumeDownloads();
      }

   }
   public void resumeHelpers() {
      Iterator i = this.helpers.values().iterator();
      while (i.hasNext()) {
         ((PhotoLoader)i.next()).pauseDownloads();
      }

   }
   /**
    * Calls pauseDownloads on every loader (through resumeHelpers), then release on every loader.
    */
   public void destroyHelpers() {
      this.resumeHelpers();
      Iterator i = this.helpers.values().iterator();
      while (i.hasNext()) {
         ((PhotoLoader)i.next()).release();
      }

   }
   public boolean isVisible() {
      return this.visible;
   }
   public String getDataPath() {
      // The DataPath attribute wins; otherwise the app directory for plugin/pageId/, e.g. plugin
      // news and page p1 give getAppDir("news/p1/").
      return TextUtils.isEmpty(this.getAttr("DataPath")) ? hvApp.getInstance().getAppDir(this.getPluginName() + "/" + this.pageId + "/") : this.getAttr("DataPath");
   }
   public final int getHeight() {
      // Prefers the size map's height from init. Otherwise it uses the container's layout height,
      // which can be a negative MATCH_PARENT or WRAP_CONTENT constant, or 0 with no container or
      // no params.
      return this.sizeMap != null ? ((Integer)this.sizeMap.get("height")).intValue() : (!this.hasContainer() || this.container.getLayoutParams() == null ? 0 : this.container.getLayoutParams().height);
   }
   public final int getWidth() {
      return this.sizeMap != null ? ((Integer)this.sizeMap.get("width")).intValue() : (!this.hasContainer() || this.container.getLayoutParams() == null ? 0 : this.container.getLayoutParams().width);
   }
   public final int getPageIndex() {
      return this.pageIndex;
   }
   public final void refreshSlide() {
      if (this.slideController != null) {
         this.slideController.release();
      }

   }
   /**
    * The loader for an id is created on its first request; later calls with the same id return
    * that same loader.
    */
   public final PhotoLoader getHelper(String id) {
      if (!this.helpers.containsKey(id)) {
         this.helpers.put(id, new PhotoLoader());
      }
      return (PhotoLoader)this.helpers.get(id);
   }
   public final void setPageIndex(int idx) {
      this.pageIndex = idx;
   }
   public void onSizeChanged(int width, int height) {
   }
   public void onActivityResult(int code, int result, Intent data) {
   }
   public final void setActivity(Activity a) {
      this.activity = a;
   }
   /**
    * The target must hold a view tagged with this widget's Tag attribute, because the container
    * found is used at once. Params that are not RelativeLayout params are logged and replaced by
    * wrap_content params. These are set on the container only when there is a size map.
    */
   public final void attachView(Activity act, View target) {
      this.activity = act;
      this.container = (ViewGroup)target.findViewWithTag(this.getAttr("Tag"));
      RelativeLayout.LayoutParams layoutParams = null;
      if (this.container.getLayoutParams() != null) {
         try {
            layoutParams = (RelativeLayout.LayoutParams)this.container.getLayoutParams();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      if (layoutParams == null) {
         layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      }
      if (this.sizeMap != null) {
         Logger.info(this.getClass(), "resize height:" + this.sizeMap.get("height"));
         layoutParams.height = (Integer)this.sizeMap.get("height");
         layoutParams.width = (Integer)this.sizeMap.get("width");
         this.container.setLayoutParams(layoutParams);
      }
   }
   public final void bindTouch(View target) {
      target.setOnTouchListener(new TouchForwarder(this));
   }
   public final void setContainer(ViewGroup v) {
      this.container = v;
   }
   /**
    * Creates the FloatingSpot that the slide methods drive; until this runs, refreshSlide,
    * pauseSlide, startSlide, stopSlide and resetSlide do nothing.
    */
   public final void initSlide(RelativeLayout container) {
      this.slideController = new FloatingSpot(this, this.activity, container);
      this.slideController.initSpot();
   }
   public final void setPage(Page page) {
      this.pageRef = new SoftReference(page);
   }
   public final void setControl(Controller control) {
      this.control = control;
   }
   public void onAction(PageAction a, Map<String, Object> params, WidgetBase instance) {
   }
   public final void setDelegate(BaseComponent instance) {
      this.delegate = instance;
   }
   /**
    * Stores the action under send_actionObject, creating the map when null; a caller's map is
    * changed in place before it is dispatched.
    */
   public final void sendAction(String widgetType, PageAction action, Map params, WidgetBase instance) {
      if (params == null) {
         params = new HashMap();
      }
      params.put("send_actionObject", action);
      this.dispatch("action", (Page) this.pageRef.get(), widgetType, params, instance);
   }
   public void onEvent(String type, String event) {
   }
   /**
    * Forwards the event through control.sendToWidget once for each block of the page, and does
    * nothing once the page has been collected.
    */
   public final void sendToChildren(String widgetName, String event, Map params) {
      if (this.pageRef.get() != null) {
         List widgets = ((Page) this.pageRef.get()).getBlocks();

         for(int i = 0; i < widgets.size(); ++i) {
            WidgetBase widget = (WidgetBase)widgets.get(i);
            if (TextUtils.isEmpty(null)) {
               this.control.sendToWidget(widget, widgetName, event, params);
            } else if (((String) null).equals(widget.getAttr("Name"))) {
               this.control.sendToWidget(widget, widgetName, event, params);
            }
         }

      }
   }
   /**
    * event is stored under send_msgName, which dispatch uses as the method name to call on each
    * matching block.
    */
   public final void sendMessage(String widgetType, String event, Map params, WidgetBase instance) {
      if (params == null) {
         params = new HashMap();
      }
      params.put("send_msgName", event);
      this.dispatch("message", (Page) this.pageRef.get(), widgetType, params, instance);
   }
   /**
    * pluginName is set before applyElementAttributes runs, because that step falls back to it for
    * the Plugin attribute.
    */
   public final void init(String plugin, String pageId, Element e, Map size, Activity a) {
      this.pluginName = plugin;
      this.element = e;
      this.sizeMap = size;
      this.pageId = pageId;
      this.activity = a;
      this.applyElementAttributes();
   }
   public final void setAttributes(Map newAttrs) {
      this.attributes = newAttrs;
   }
   public final void setVisible(boolean visible) {
      this.visible = visible;
      if (this.control != null) {
         this.control.onVisibilityChanged(visible);
      }
   }
   public final boolean isReady() {
      return this.ready;
   }
   public final void markReady() {
      this.ready = true;
   }
   public final void setPageId(String pageId) {
      this.pageId = pageId;
   }
   /**
    * A value starting with $ names a key in params and is replaced by that key's value. For
    * example, Title="$title" with {title: "Hi"} becomes "Hi", and a placeholder whose key is
    * absent stays as it is. Only existing keys are written, so the key set being iterated does not
    * grow.
    */
   public final void applyParams(Map params) {
      if (params != null) {
         Set attrKeys = params.keySet();
         Iterator i$ = this.attributes.keySet().iterator();
         while (i$.hasNext()) {
            String k = (String)i$.next();
            String v = this.getAttr(k);
            if (!TextUtils.isEmpty(v) && "$".equals(v.substring(0, 1))) {
               String mv = v.substring(1);
               if (attrKeys.contains(mv)) {
                  Logger.info(this.getClass(), "$msg:" + (String)params.get(mv));
                  this.attributes.put(k, params.get(mv));
               }
            }
         }
      }
   }
   public final void markGroup() {
      this.isGroup = true;
   }
   public final void setPluginName(String name) {
      this.pluginName = name;
   }
   public final void setNativeData(Map data) {
      if (data != null) {
         this.configData = data;
      }
   }
   /**
    * Gives "" for a missing key or a null map; other values go through toString, so a non-string
    * value from applyParams comes back as its text.
    */
   public final String getAttr(String key) {
      return this.attributes != null && this.attributes.containsKey(key) ? this.attributes.get(key).toString() : "";
   }
   public final boolean isGroup() {
      return this.isGroup;
   }
   public final String getPageId() {
      return this.pageId;
   }
   /**
    * Parses the page's extra data again on each call; gives "" with no page or no such key.
    */
   public final String getPageAttr(String key) {
      String result = "";
      if (this.getPage() != null) {
         String data = this.getPage().getExtraData();
         ParamConfig config = new ParamConfig(data);
         result = FileUtils.getStringFromMap(config.getValues(), key, "");
      }
      return result;
   }
   /**
    * A DataSource attribute overrides key, so with it set every key gives the same app object.
    */
   public final Object getData(String key) {
      return TextUtils.isEmpty(this.getAttr("DataSource")) ? hvApp.getInstance().getObject(key) : hvApp.getInstance().getObject(this.getAttr("DataSource"));
   }
   public final String getPluginName() {
      return TextUtils.isEmpty(this.getAttr("Plugin")) ? this.pluginName : this.getAttr("Plugin");
   }
   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      Logger.error(this.getClass(), "recycle:" + this.pageRef.get());
   }
   /**
    * Copies a fixed set of attributes; DOM getAttribute returns "" for an absent one, so each of
    * these keys exists afterwards. Plugin falls back to pluginName when the element has none.
    */
   protected void applyElementAttributes() {
      if (this.element != null) {
         this.attributes.put("Type", this.element.getAttribute("Type"));
         this.attributes.put("Name", this.element.getAttribute("Name"));
         this.attributes.put("Tag", this.element.getAttribute("Tag"));
         this.attributes.put("Uniqueid", this.element.getAttribute("Uniqueid"));
         this.attributes.put("Native", this.element.getAttribute("Native"));
         this.attributes.put("Spot", this.element.getAttribute("Spot"));
         this.attributes.put("Block", this.element.getAttribute("Block"));
         this.attributes.put("Close", this.element.getAttribute("Close"));
         this.attributes.put("Delegate", this.element.getAttribute("Delegate"));
         this.attributes.put("Margin", this.element.getAttribute("Margin"));
         this.attributes.put("Padding", this.element.getAttribute("Padding"));
         this.attributes.put("Background", this.element.getAttribute("Background"));
         this.attributes.put("DataSource", this.element.getAttribute("DataSource"));
         if (!TextUtils.isEmpty(this.element.getAttribute("Plugin"))) {
            this.attributes.put("Plugin", this.element.getAttribute("Plugin"));
         } else {
            this.attributes.put("Plugin", this.pluginName);
         }
      }
   }
   public final Map getAttributes() {
      return this.attributes;
   }
   /**
    * applyStyle runs on the calling thread. onStart then runs on a new thread. A widget built on
    * its own, after its page, opens the login page itself when its login check fires.
    */
   public final void initView() {
      this.applyStyle();
      if (this.authorized) {
         MemberSession.getInstance().openLoginPage();
      }
      this.startLoadThread();
   }
   public final void applyStyle() {
      String delegateName = null;
      if (!TextUtils.isEmpty(this.getAttr("Native"))) {
         this.nativeConfig = new ParamConfig(this.getPluginName(), this.getAttr("Native"));
         if (this.configData == null) {
            this.configData = this.nativeConfig.getValues();
         }
      }
      // Pages with auth type 2 skip the check. A non-zero auth_yn that passes checkAuth stores the
      // page target and marks the page deferred, so the login page opens instead of it.
      if (this.getPage() != null && this.getPage().getAuthType() != 2) {
         if (this.nativeConfig != null) {
            int authData = this.nativeConfig.getInt("auth_yn", 0);
            if (authData != 0 && MemberSession.getInstance().checkAuth(authData, "widget")) {
               MemberSession.getInstance().setPageTarget(this.pluginName, this.pageId, this.getPage().getExtraData());
               this.authorized = true;
               this.getPage().deferred = true;
            }
         }
      }
      if (!this.authorized) {
         // Without a Delegate attribute the name is the simple class name plus DefDelegate, e.g.
         // a.b.NewsWidget looks up NewsWidgetDefDelegate. A delegate set earlier through
         // setDelegate or dispatch skips the lookup.
         if (this.delegate == null) {
            String m_className = this.getClass().getName();
            String m_innerName = m_className.substring(m_className.lastIndexOf(".") + 1, m_className.length());
            delegateName = m_innerName + "DefDelegate";
            if (!TextUtils.isEmpty(this.getAttr("Delegate"))) {
               delegateName = this.getAttr("Delegate");
            }
            Logger.info(this.getClass(), "DelegateName:" + delegateName);
            this.delegate = hvApp.getInstance().getServiceByName(delegateName);
         }
         if (this.delegate != null) {
            this.delegate.setContainer(this);
            this.delegate.init(this.activity, this.configData);
         }
         // Margin, Background and Padding each hold JSON, replaced by the referenced config's JSON
         // when ref_id is non-empty. Each is parsed in its own try, so a bad value skips only its
         // own step.
         if (!TextUtils.isEmpty(this.getAttr("Margin"))) {
            try {
               JSONObject jsonMargin = new JSONObject(this.getAttr("Margin"));
               if (jsonMargin.has("ref_id") && !TextUtils.isEmpty(jsonMargin.getString("ref_id"))) {
                  ParamConfig paramConfig = new ParamConfig(this.pluginName, jsonMargin.getString("ref_id"));
                  jsonMargin = paramConfig.getJson();
               }
               // Values are scaled by the screen ratios and truncated: 10 with a width ratio of
               // 1.5 gives 15, and 7 gives 10.
               int left = (int) ((float) jsonMargin.getInt("left") * hvApp.getInstance().getScreenWidthRatio());
               int right = (int) ((float) jsonMargin.getInt("right") * hvApp.getInstance().getScreenWidthRatio());
               int top = (int) ((float) jsonMargin.getInt("top") * hvApp.getInstance().getScreenHeightRatio());
               int bottom = (int) ((float) jsonMargin.getInt("bottom") * hvApp.getInstance().getScreenHeightRatio());
               // Margins are set only when one is non-zero, and the container's params must be
               // MarginLayoutParams for this cast.
               if (left != 0 || right != 0 || top != 0 || bottom != 0) {
                  ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
                  ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(left, top, right, bottom);
                  this.container.setLayoutParams(layoutParams);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         if (!TextUtils.isEmpty(this.getAttr("Background"))) {
            try {
               JSONObject jsonBackground = new JSONObject(this.getAttr("Background"));
               if (jsonBackground.has("ref_id") && !TextUtils.isEmpty(jsonBackground.getString("ref_id"))) {
                  ParamConfig paramConfig = new ParamConfig(this.pluginName, jsonBackground.getString("ref_id"));
                  jsonBackground = paramConfig.getJson();
               }
               // Only bg_yn 1 changes the background: a non-empty bg_img is loaded at the
               // container's layout size, otherwise bg_color is parsed and painted.
               if (jsonBackground.getInt("bg_yn") == 1) {
                  if (jsonBackground.has("bg_img") && !TextUtils.isEmpty(jsonBackground.getString("bg_img"))) {
                     ImageUtils.loadBackground(this.container, jsonBackground.getString("bg_img"), this.container.getLayoutParams().width, this.container.getLayoutParams().height);
                  } else {
                     this.container.setBackgroundColor(FileUtils.parseColor(jsonBackground.getString("bg_color")));
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         if (!TextUtils.isEmpty(this.getAttr("Padding"))) {
            try {
               JSONObject jsonPadding = new JSONObject(this.getAttr("Padding"));
               if (jsonPadding.has("ref_id") && !TextUtils.isEmpty(jsonPadding.getString("ref_id"))) {
                  ParamConfig paramConfig = new ParamConfig(this.pluginName, jsonPadding.getString("ref_id"));
                  jsonPadding = paramConfig.getJson();
               }
               int left = (int) ((float) jsonPadding.getInt("left") * hvApp.getInstance().getScreenWidthRatio());
               int right = (int) ((float) jsonPadding.getInt("right") * hvApp.getInstance().getScreenWidthRatio());
               int top = (int) ((float) jsonPadding.getInt("top") * hvApp.getInstance().getScreenHeightRatio());
               int bottom = (int) ((float) jsonPadding.getInt("bottom") * hvApp.getInstance().getScreenHeightRatio());
               Logger.info(this.getClass(), "left:" + left + ",right:" + right + ",top:" + top + ",bottom:" + bottom);
               // Unlike margins, padding is applied even when all four values are 0.
               this.container.setPadding(left, top, right, bottom);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         // onLoad runs last, after the delegate is initialised and the styles are applied.
         this.onLoad();
      }
   }
   /**
    * Each call starts a new thread, so render and onStart run off the UI thread.
    */
   public final void startLoadThread() {
      new Thread(new WidgetStartTask(this)).start();
   }
   public abstract void onLoad();
   public abstract void onStart();
   public final ParamConfig getNativeConfig() {
      return this.nativeConfig;
   }
   public final boolean isAuthorized() {
      return this.authorized;
   }
   public final boolean isRecycled() {
      return this.recycled;
   }
   public final boolean hasSlide() {
      return this.slideController != null;
   }
   public void onResume() {
   }
   public final ViewGroup getContainer() {
      return this.container;
   }
   public final Activity getActivity() {
      return this.activity;
   }
   public void pauseSlide() {
      if (this.slideController != null) {
         this.slideController.show();
      }
   }
   public void startSlide() {
      if (this.slideController != null) {
         this.slideController.hide();
      }
   }
   public final void stopSlide() {
      if (this.slideController != null) {
         this.slideController.showSpot();
      }
   }
   public final void resetSlide() {
      if (this.slideController != null) {
         this.slideController.loadSpotIcon();
      }
   }
   public Page getSubPage() {
      return null;
   }
   public final Page getPage() {
      return (Page) this.pageRef.get();
   }

}
