/*
 * Base class for a controller that shows pages in a root view and can lay one plugin block over
 * it. Controllers form a tree through a parent and an ordered child list. Back handling goes to
 * the newest child's close action or, with no children, to this controller's own cancel action,
 * and both actions are held only softly. showBlock builds a backdrop overlay, looks up the named
 * plugin, sizes and places it from the rect map and animates it in, while removeContainer or
 * dismiss take it down again and reset the showing flag. Many other methods are empty hooks left
 * to subclasses.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Controller{
    /**
     * This class only appends to the list. getChildren hands out the live list, so changes callers
     * make to it show up in handleBack and canGoBack.
     */
    private List children = new ArrayList();
    private Controller parent;
    private boolean cancelable = false;
    private boolean modal = false;
    /**
     * Held through SoftReference, so the collector may clear an action under memory pressure, and
     * a getter can then return null even after a non-null set.
     */
    private SoftReference closeAction;
    private SoftReference cancelAction;
    private boolean finished = false;
    private boolean dismissing = false;
    /**
     * showBlock resets this to true, and removeContainer only tears the overlay down while it is
     * true.
     */
    private boolean removable = true;
    /**
     * Guards showBlock against stacking a second overlay. It is set only after a plugin was found
     * and initialised, and cleared by removeContainer.
     */
    private boolean showing = false;
    protected Activity activity;
    protected ViewGroup rootView;
    private Page page;
    private Callback dismissCallback;
    /**
     * Full-size LinearLayout added to rootView by showBlock, whose single child hosts the plugin;
     * it is null whenever no block is on screen.
     */
    private LinearLayout overlay;
    /**
     * The view the pages are shown in, the same view as rootView.
     */
    protected ViewGroup container;
    private boolean transitioning = false;
    private boolean cacheDisabled = false;
    private boolean authorized = false;

    /**
     * Widget of the block currently shown; removeContainer destroys its helpers and clears it.
     */
    private WidgetBase plugin = null;

    public Controller(Activity activity, ViewGroup parent) {
        this.activity = activity;
        rootView = parent;
        container = parent;
    }

    /**
     * Depth-first search by the "Name" attribute. A group is tested before its sub-page is
     * searched, so for a page [A named x, a group holding B named x; C named x] the result is [A,
     * B, C]. A null page yields an empty list, and blockName must not be null because equals is
     * called on it.
     */
    private List findWidgets(Page page, String blockName) {
        List widgets = new ArrayList();
        if(page != null){
            List blocks = page.getBlocks();
            for(int i = 0;i<blocks.size();i++){
                WidgetBase block = (WidgetBase) blocks.get(i);
                if(blockName.equals(block.getAttr("Name"))){
                    widgets.add(block);
                }
                if(block.isGroup()){
                    widgets.addAll(findWidgets(block.getSubPage(),blockName));
                }
            }
        }
        return widgets;
    }

    public final Controller getParent() {
        return parent;
    }

    public final void setPage(Page page) {
        this.page = page;
    }

    public final void setParent(Controller parent) {
        this.parent = parent;
    }


    /**
     * A null action clears the reference instead of wrapping null.
     */
    public final void setCloseAction(final PageAction action) {
        if (action != null) {
            closeAction = new SoftReference(action);
        } else {
            closeAction = null;
        }
    }

    public final void setDismissCallback(final Callback callback) {
        dismissCallback = callback;
    }

    public abstract void goPage(PageRequest request, ViewTransition transition);

    public void onWidgetEvent(final WidgetBase sender, final String eventName, final String blockName, final Map eventData) {
    }

    /**
     * Searches the page of the current activity view, not this controller's page, and every widget
     * with that name gets the action; if none match, nothing happens.
     */
    public final void dispatchAction(final String block, final PageAction pageAction, final Map argsMap) {
        List blocks = findWidgets(hvApp.getInstance().getCurrentActivityView().getPage(),block);
        for(int i = 0;i<blocks.size();i++){
            WidgetBase block1 = (WidgetBase) blocks.get(i);
            block1.sendAction(block,pageAction,argsMap,null);
        }
    }

    public void onMessage(String message, String s1, String s2) {
    }

    public void onMessageWithParams(String message, String s1, String s2, Map map) {
    }


    /**
     * Does nothing while a block is already showing. If no plugin is registered under name, the
     * container and backdrop are removed from rootView again and showing stays false.
     */
    public final void showBlock(String name, Map rect, Map p_param, ViewTransition transition){
        if(!showing){
            // Reset so that a block shown after an earlier one can be taken down again.
            removable = true;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The overlay and its centred inner layout are added before the plugin lookup, which
            // is why the failure branch must remove them again.
            overlay = new LinearLayout(activity);
            rootView.addView(overlay,lp);
            RelativeLayout review_bg = new RelativeLayout(activity);
            review_bg.setGravity(Gravity.CENTER);
            overlay.addView(review_bg);


            plugin = hvApp.getInstance().getPlugin(name);
            if(plugin != null){
                Logger.info(getClass(),"p_param:"+p_param);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                //set page
                this.plugin.setPage(getPage());
                //set param
                this.plugin.setAttributes(p_param);

                // "dlgMap" wins over "dlg_data" when both are present; with neither, setNativeData
                // is never called.
                if (p_param.containsKey("dlgMap")) {
                    Map dlgDataMap = (Map) p_param.get("dlgMap");
                    //若是传入组件的静态参数中含有"dlgMap",则将组件参数设置为"dlgMap"
                    this.plugin.setNativeData(dlgDataMap);
                } else if (p_param.containsKey("dlg_data")) {
                    //若是传入组件的静态参数中含有"dlg_data" （区分大临小）
                    ParamConfig pc = new ParamConfig(FileUtils.getStringFromMap(p_param, "dlg_data", ""));
                    this.plugin.setNativeData(pc.getValues());
                }
                this.plugin.setActivity(this.activity);

                //set rect
                if(rect!=null){
                    // A missing key and an explicit -1 both mean unset. Both unset centres the
                    // block; one unset centres it on the other axis only, and that ignores the
                    // given value: RectTop 100 with no RectLeft gives CENTER_HORIZONTAL and no top
                    // margin. Only when both are set are they applied as margins.
                    int RectTop = rect.containsKey("RectTop")?FileUtils.getIntFromMap(rect, "RectTop",-1):-1;
                    int RectLeft = rect.containsKey("RectLeft")?FileUtils.getIntFromMap(rect, "RectLeft",-1):-1;
                    if(RectTop == -1 && RectLeft==-1){
                        overlay.setGravity(Gravity.CENTER);
                    }else if(RectTop==-1){
                        overlay.setGravity(Gravity.CENTER_VERTICAL);
                    }else if(RectLeft==-1){
                        overlay.setGravity(Gravity.CENTER_HORIZONTAL);
                    }else {
                        params.topMargin = RectTop;
                        params.leftMargin = RectLeft;
                    }
                    // An absolute size of 0 means unset, so the percent is used. The percent is a
                    // factor: RectWidthByPercent 0.5 with a rootView layout width of 800 gives
                    // 400. When that width is 0 or a negative constant such as MATCH_PARENT, the
                    // screen width is used instead, and for height the content height.
                    int RectWidth = rect.containsKey("RectWidth")?FileUtils.getIntFromMap(rect, "RectWidth",0):0;
                    int RectHeight = rect.containsKey("RectHeight")?FileUtils.getIntFromMap(rect, "RectHeight",0):0;
                    float RectWidthByPercent = rect.containsKey("RectWidthByPercent")?FileUtils.getFloatFromMap(rect, "RectWidthByPercent"):0;
                    float RectHeightByPercent = rect.containsKey("RectHeightByPercent")?FileUtils.getFloatFromMap(rect, "RectHeightByPercent"):0;
                    if (RectWidth != 0) {
                        params.width = RectWidth;
                    } else if (RectWidthByPercent != 0) {
                        ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
                        if (layoutParams.width <= 0) {
                            params.width = (int) (DeviceUtils.getScreenWidth() * RectWidthByPercent);
                        } else {
                            params.width = (int) (layoutParams.width * RectWidthByPercent);
                        }
                    }
                    if (RectHeight != 0) {
                        params.height = RectHeight;
                    } else if (RectHeightByPercent != 0) {
                        ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
                        if (layoutParams.height <= 0) {
                            params.height = (int) (DeviceUtils.getContentHeight() * RectHeightByPercent);
                        } else {
                            params.height = (int) (layoutParams.height * RectHeightByPercent);
                        }
                    }

                    // An empty or missing BgColor falls back to the fixed default backdrop colour.
                    if(rect.containsKey("BgColor") && !TextUtils.isEmpty(rect.get("BgColor").toString())){
                        overlay.setBackgroundColor(FileUtils.parseColor(rect.get("BgColor").toString()));
                    }else {
                        overlay.setBackgroundColor(Color.parseColor("#88000000"));
                    }
                }else {
                    // Without a rect the block stays WRAP_CONTENT in size, centred on the default
                    // backdrop.
                    overlay.setBackgroundColor(Color.parseColor("#88000000"));
                    overlay.setGravity(Gravity.CENTER);
                }

                Logger.info(getClass(), "lp.width:" + params.width + ",lp.height:" + params.height);

                // params is a LinearLayout.LayoutParams, matching the overlay's type, so the
                // margins set above take effect.
                review_bg.setLayoutParams(params);

                // The container must be set before initView so that the plugin builds its views
                // into review_bg.
                plugin.setContainer((ViewGroup) review_bg);
                plugin.initView();
                if (transition == null) {
                    Animation animation = ViewTransition.fadeInAnimation();
                    review_bg.startAnimation(animation);
                } else {
                    // frontView must be assigned before play so the transition animates the new
                    // block.
                    transition.frontView = review_bg;
                    transition.play();
                }
                // review_bg has its own listener, so a tap inside the block is handled there and
                // does not reach the overlay's listener.
                review_bg.setOnClickListener(new OverlayClickListener(this));
                overlay.setOnClickListener(new OverlayDismissListener(this));

                showing = true;
            } else {
                // On a failed lookup nothing stays on screen, and showing stays false so a later
                // call can try again.
                rootView.removeView(overlay);
                overlay = null;
            }

        }
    }

    /**
     * Packs pageName, pagePlugin and jsonParam into a new parameter map and shows the plugin
     * registered as "Block", with rect passed on unchanged.
     */
    public final void showPageBlock(final String name,final String pageName,final Map rect,final String jsonParam, ViewTransition transition) {

        Map p_param = new HashMap();
        p_param.put("pageName",pageName);
        p_param.put("pagePlugin",name);
        p_param.put("jsonParam",jsonParam);
        showBlock("Block",rect,p_param, transition);

    }

    public final void setModal(final boolean modal) {
        this.modal = modal;
    }

    /**
     * There is no duplicate check, so adding the same child twice lists it twice.
     */
    public final void addChild(final Controller child) {
        children.add(child);
    }

    public final void setCancelAction(final PageAction action) {
        if (action != null) {
            cancelAction = new SoftReference(action);
        } else {
            cancelAction = null;
        }
    }

    public final void setCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final boolean isModal() {
        return modal;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public final ViewGroup getRootView() {
        return rootView;
    }

    public final Activity getActivity() {
        return activity;
    }

    public void build() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }

    /**
     * 销毁自定义视图
     */
    public void destroyWidgets() {
        // Only the top-level blocks are visited here; unlike findWidgets, this does not descend
        // into group sub-pages.
        if(page != null){
            List blocks = page.getBlocks();
            for(int i = 0; i< blocks.size();i++){
                WidgetBase widget = (WidgetBase) blocks.get(i);
                widget.destroyHelpers();
            }
        }
    }

    public final Page getPage() {
        if(page!=null)
            return page;
        else
            return null;
    }

    public final void markDismissing() {
        dismissing = true;
    }

    public final boolean isShowing() {
        return showing;
    }

    /**
     * The callback runs first and runs even when nothing is shown or the overlay is not removable;
     * removeContainer drops it only when the overlay actually comes off.
     */
    public final void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.perform();
        }
        removeContainer();
    }

    /**
     * Does nothing when no overlay exists or removable is false; otherwise it detaches the
     * overlay, destroys the plugin's helpers and makes showBlock usable again.
     */
    public final void removeContainer() {
        if(overlay != null){
            if(removable){
                if(dismissCallback != null){
                    dismissCallback = null;
                }
                rootView.removeView(overlay);
                if(plugin!=null){
                    plugin.destroyHelpers();
                    plugin = null;
                }
                overlay = null;
                showing = false;
            }
        }
    }

    public final List getChildren() {
        return children;
    }

    /**
     * Returns null if the action was never set or if its softly held value was collected.
     */
    public final PageAction getCloseAction() {
        return closeAction != null ? (PageAction) closeAction.get() : null;
    }

    public final PageAction getCancelAction() {
        return cancelAction != null ? (PageAction) cancelAction.get() : null;
    }

    /**
     * With children, only the last child's close action is checked, and this controller's cancel
     * action is not used as a fallback. Returns true only when an action ran.
     */
    public final boolean handleBack() {
        List children = getChildren();
        if(children.size()==0){
            if(getCancelAction()!=null){
                getCancelAction().doAction();
                return true;
            }
        }else {
            // the most recently added child handles back through its close action
            Controller controller = (Controller) children.get(children.size()-1);
            if (controller.getCloseAction() != null) {
                controller.getCloseAction().doAction();
                return true;
            }
        }

        return false;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void markFinished() {
        finished = true;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens plugin/page with param through a PageAction on this controller. PageControl replaces
     * its top page with it.
     */
    public void openActionPage(String plugin, String page, String param) {
        // The container is set to this controller before the action runs, so the page opens here.
        PageAction action = new PageAction(plugin, page);
        action.setParam(param);
        action.setContainer(this);
        action.doAction();
    }

    /**
     * True when handleBack has something to run: a child controller, or with none the cancel
     * action. Page stacks (PageControl, TabControl) add their own pages.
     */
    public boolean canGoBack() {
        // With children present, the last child's close action is not checked, so handleBack can
        // still return false after this returns true.
        return !children.isEmpty() || getCancelAction() != null;
    }

    public void goBack() {
        // The result of handleBack is dropped, so a caller cannot tell whether anything ran.
        handleBack();
    }

    /**
     * Page stack hooks; a controller without a page stack has nothing to release, remove or clear.
     */
    public void releaseTopPage() {
    }

    public void removeTopPage() {
    }

    public void clearPages() {
    }

    public void goHome() {
    }

    public void refresh(String type, String pageId, String url) {
    }

    public void release() {
    }

    /**
     * Delivers an action from a widget of this controller's page to receiver. Only controllers
     * that host nested pages (PageControl, to a WidgetBlock) act on it.
     */
    public void sendToWidget(WidgetBase receiver, String plugin, String action, Map param) {
    }

    /**
     * Sends a page action to the widget whose id is receiverId. Only controllers that host nested
     * pages act on it.
     */
    public void sendWidgetMessage(String receiverId, String plugin, String action, Map param) {
    }

    /**
     * A widget on this controller's page showed or hid its inner view (detail, history) that takes
     * a back press.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * The layout full-screen views are added to; here the root view.
     */
    public ViewGroup getContentLayout() {
        return rootView;
    }

    /**
     * While set, the next page switch is made without an animation and page actions on this
     * controller wait for the running one.
     */
    public final boolean isTransitioning() {
        return transitioning;
    }

    public final void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
    }

    /**
     * Pages are cached (held softly on the page stack) unless caching was turned off or the page
     * has NoCache set.
     */
    public final boolean isCacheDisabled() {
        return cacheDisabled;
    }

    public final void setCacheEnabled(boolean enabled) {
        // Stored inverted: setCacheEnabled(false) makes isCacheDisabled return true.
        cacheDisabled = !enabled;
    }

    /**
     * Set by MemberSession when this controller sends the user to the login page.
     */
    public final void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * Hook for the back transition of the activity view.
     */
    public void setBackAnimation(boolean enabled) {
    }
}
