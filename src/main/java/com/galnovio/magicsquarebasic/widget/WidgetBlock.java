/*
 * Hosts a nested page inside a widget. onLoad wraps the container in its own PageControl and
 * installs it as the current control, and hasContainer opens a page into it with a PageAction.
 * Pause, resume, destroy and slide calls are passed on to that nested control or its top page's
 * blocks, and isVisible reports whether the nested stack can go back.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;

import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.vm.Page;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.ParamsProvider;
import com.galnovio.magicsquarebasic.pager.PageControl;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetBlock extends WidgetBase {

    /**
     * Null before onLoad and after destroyHelpers; the helpers check it, but onInit and the
     * page-opening paths expect it to be set.
     */
    private PageControl container2;

    final void hasContainer() {
        // Sources are tried in order: PageData with Plugin and Name, then pageName with
        // pagePlugin, then the delegate's parameter map.
        if (!TextUtils.isEmpty(getAttr("PageData"))) {
            PageAction action = new PageAction(getAttr("Plugin"), getAttr("Name"));
            action.setAnimMode((ViewTransition)null);
            action.setParam(getAttr("PageData"));
            action.setContainer(container2);
            action.doAction();
        } else if (!TextUtils.isEmpty(getAttr("pageName"))) {
            PageAction action = new PageAction(getAttr("pagePlugin"), getAttr("pageName"));
            action.setAnimMode((ViewTransition)null);
            // 有jsonParam传递jsonParam否则传递NativeGallery
            if (!TextUtils.isEmpty(getAttr("jsonParam"))) {
                action.setParam(getAttr("jsonParam"));
            } else {
                // With NativeGallery "abc" the param becomes {"NativeGallery":"abc"}.
                action.setParam("{\"NativeGallery\":\"" + getAttr("NativeGallery") + "\"}");
            }
            action.setContainer(container2);
            action.doAction();
        } else {
            // A null delegate opens nothing; the delegate's map supplies Plugin, Name and
            // PageData.
            ParamsProvider provider = (ParamsProvider)getDelegate();
            if(provider!=null){
                Map<String, String> params = provider.getParamMap();
                PageAction action = new PageAction(params.get("Plugin"), params.get("Name"));
                action.setAnimMode((ViewTransition)null);
                action.setParam(params.get("PageData"));

                action.setContainer(container2);
                action.doAction();
            }
        }
    }
    /** {@inheritDoc} */
    @Override
    public final void onInit() {
        // Steps the nested control back one page, so onLoad must have run first.
        container2.goBack();
    }

    /** {@inheritDoc} */
    @Override
    public final void pauseHelpers() {
        if (container2 != null) {
            container2.pauseWidgets(getSubPage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void resumeHelpers() {
        if (container2 != null) {
            container2.resumeWidgets(getSubPage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void destroyHelpers() {
        if (container2 != null) {
            container2.releaseTopPage();
        }
        // After this, the null checks in the other helpers make them do nothing.
        container2 = null;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("static-access")
	@Override
    public final boolean isVisible() {
        // Visible only while the nested stack can go back and BackToSwitch is not "0" in any case;
        // with "0" this is false every time.
        return container2 != null && container2.canGoBack() && !"0".equalsIgnoreCase(getAttr("BackToSwitch"));
    }

    public final void invokePlugin(String plugin, String action, Map params) {
        // Each entry is copied under its key's toString; a put that throws is logged and skipped,
        // and null params give "{}".
        JSONObject jObj = new JSONObject();
        if (params != null) {
            for (Object key : params.keySet()) {
                try {
                    jObj.put(key.toString(), params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Page page = getSubPage();
        if (page != null) {
            List<WidgetBase> blocks = page.getBlocks();
            // Blocks of the page shown now are resumed before the new page is opened.
            for (int i = 0; i < blocks.size(); i++) {
                blocks.get(i).onResume();
            }
        }
        PageAction pageAction = new PageAction(plugin, action);
        pageAction.setAnimMode((ViewTransition)null);
        pageAction.setParam(jObj.toString());
        pageAction.setContainer(container2);
        pageAction.doAction();
    }

    /** {@inheritDoc} */
    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        // These extra attributes are read later by hasContainer, onStart, onResume and isVisible.
        getAttributes().put("CanGoBack", element.getAttribute("CanGoBack"));
        getAttributes().put("pagePlugin", element.getAttribute("pagePlugin"));
        getAttributes().put("pageName", element.getAttribute("pageName"));
        getAttributes().put("NativeGallery", element.getAttribute("NativeGallery"));
        getAttributes().put("BackToSwitch", element.getAttribute("BackToSwitch"));
        getAttributes().put("jsonParam", element.getAttribute("jsonParam"));
    }

    /** {@inheritDoc} */
    @Override
    public final void onLoad() {
        markGroup();
        // The new control's parent is the current control, which is read before setControl
        // replaces it.
        container2 = new PageControl(activity, getContainer());
        container2.setParent(getControl());
        setControl(container2);
    }

    /** {@inheritDoc} */
    @Override
    public final void onStart() {
        if (hasSlide()) {
            pauseSlide();
        }
        // With BackToSwitch "0" the nested stack is emptied on every start.
        if ("0".equalsIgnoreCase(getAttr("BackToSwitch"))) {
            container2.clearPages();
        }
        activity.runOnUiThread(new BlockRefreshTask(this));
    }

    /** {@inheritDoc} */
    @Override
    public final void onResume() {
        // Only a block configured by pageName reopens its page on resume.
        if (!TextUtils.isEmpty(getAttr("pageName"))) {
            hasContainer();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void pauseSlide() {
        super.pauseSlide();
        // Pausing cascades to every block of the nested top page, and startSlide does the reverse.
        if (getSubPage() != null) {
            List<WidgetBase> blocks = getSubPage().getBlocks();
            for (int i = 0; i < blocks.size(); i++) {
                blocks.get(i).pauseSlide();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void startSlide() {
        super.startSlide();
        if (getSubPage() != null) {
            List<WidgetBase> blocks = getSubPage().getBlocks();
            for (int i = 0; i < blocks.size(); i++) {
                blocks.get(i).startSlide();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final Page getSubPage() {
        return (container2 == null) ? null : container2.<Page> getPage();
    }

}
