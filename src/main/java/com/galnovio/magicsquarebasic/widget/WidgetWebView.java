/*
 * Widget that hosts an HvWebView. onLoad inflates the layout into the container, registers a
 * bridge object for page scripts under the name "JsInterface" and installs PageViewClient. onStart
 * then loads the content through the hasContainer hook and queues ResumeTimersTask. The static
 * helpers let other classes in the package flip the load-state flags, and updateTitleBack and
 * openUrl are protected helpers for back-button state and link handling.
 */
package com.galnovio.magicsquarebasic.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvWebView;
import com.galnovio.hvFrame.vm.PageContext;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.JsPublic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidgetWebView extends WidgetBase {

    protected HvWebView webView;
    protected ProgressBar progressBar;
    /**
     * These load-state flags are written only through the static helpers below, never by this
     * class's own instance methods.
     */
    boolean pageFinished = false;
    boolean pageFailed = false;
    boolean loadStarted = false;

    static void markPageFinished(WidgetWebView view) {
        view.pageFinished = true;
    }

    static void markPageFailed(WidgetWebView view) {
        view.pageFailed = true;
    }

    static void onViewAppear(WidgetWebView view) {
        view.loadStarted = false;
    }

    @Override
    protected void applyElementAttributes() {
        super.applyElementAttributes();
        getAttributes().put("Html", element.getAttribute("Html"));
        getAttributes().put("JsParam", element.getAttribute("JsParam"));
        getAttributes().put("Js", element.getAttribute("Js"));
        getAttributes().put("JsInterface", element.getAttribute("JsInterface"));
        getAttributes().put("DisableZoom", element.getAttribute("DisableZoom"));
    }

    @Override
    public void onLoad() {

        Logger.info(getClass(), "m_activity:" + activity);

        View pageContent = LayoutInflater.from(activity).inflate(hvApp.getInstance().getLayoutRes("pagewidget_web"), null);
        getContainer().addView(pageContent);
        webView = (HvWebView) pageContent.findViewById(hvApp.getInstance().getIdRes("wv_content"));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        progressBar = (ProgressBar) pageContent.findViewById(hvApp.getInstance().getIdRes("pb_loading"));

        // Zoom is turned off only when DisableZoom equals "1", ignoring case.
        if ("1".equalsIgnoreCase(getAttr("DisableZoom"))) {
            webView.disableZoom();
        }

        // 添加接口类，可以在页面中使用js进行原生的方法调用
        String mirror = getAttr("JsInterface");

        // Without a JsInterface attribute, the default bridge class JsPublic is used.
        if (TextUtils.isEmpty(mirror)) {
            mirror = "com.galnovio.magicsquarebasic.JsPublic";
        }

        // The bridge class is loaded by name and must be a PageContext with a public no-argument
        // constructor. An exception such as ClassNotFoundException or ClassCastException falls
        // back to a plain JsPublic wired the same way.
        try {
            Class tmp = Class.forName(mirror);
            PageContext obj = (PageContext) tmp.newInstance();
            obj.setActivity(activity);
            obj.setWebView(webView);
            obj.setControl(getControl());
            webView.addJavascriptInterface(obj, "JsInterface");
        } catch (Exception e) {
            e.printStackTrace();
            JsPublic pObj = new JsPublic();
            pObj.setActivity(activity);
            pObj.setWebView(webView);
            pObj.setControl(getControl());
            webView.addJavascriptInterface(pObj, "JsInterface");
        }
        webView.setWebViewClient(new PageViewClient(this));
    }

    @Override
    public final void onStart() {

        // hasContainer is the subclass hook, so WidgetWeb's override replaces the local HTML load
        // here.
        hasContainer();

        pauseHelpers();
    }

    /**
     * Default content load through LocalHtmlLoadTask, queued on the UI thread because WebView
     * methods must run there.
     */
    protected void hasContainer() {
        activity.runOnUiThread(new LocalHtmlLoadTask(this));
    }

    @Override
    public final void pauseHelpers() {
        // pauseHelpers queues ResumeTimersTask and resumeHelpers queues PauseTimersTask, both on
        // the UI thread.
        activity.runOnUiThread(new ResumeTimersTask(this));
    }

    @Override
    public final void resumeHelpers() {
        activity.runOnUiThread(new PauseTimersTask(this));
    }

    @Override
    public final void destroyHelpers() {
        super.destroyHelpers();
        Logger.error(getClass(), "doFinalize");
        if (webView != null) {
            webView.clearWebData();
        }
    }

    @Override
    public final void onResume() {
        Logger.info(getClass(), "backToInitState");

        if (null != webView) {
            // Only the scroll position returns to the top; the loaded page and its history stay.
            webView.scrollTo(0, 0);
        }
    }

    @Override
    public final boolean isVisible() {
        // Reports visible whenever the page has back history; otherwise the base rule decides.
        if (webView != null && webView.canGoBack()) {
            return true;
        } else {
            return super.isVisible();
        }
    }

    @Override
    public final void onInit() {
        // Needs webView from onLoad; steps back one page in the history.
        webView.goBack();
    }

    public final HvWebView getWebView() {
        return webView;
    }

    protected final void updateTitleBack() {

        // With web history the title always gets showBack. Otherwise hideBack is sent only when
        // neither the control nor the current activity view can go back, and nothing is sent when
        // there is no current activity view.
        if (webView.canGoBack()) {
            Logger.info(getClass(), "send message to title showback");
            getControl().onVisibilityChanged(true);
            sendMessage("Title", "showBack", null, this);
        } else {
            getControl().onVisibilityChanged(false);
            if (null != hvApp.getInstance().getCurrentActivityView()) {
                if (!getControl().canGoBack() && !hvApp.getInstance().getCurrentActivityView().canGoBack()) {
                    Logger.info(getClass(), "send message to title hideback");
                    sendMessage("Title", "hideBack", null, this);
                } else {
                    Logger.info(getClass(), "send message to title showback");
                    sendMessage("Title", "showBack", null, this);
                }
            }
        }
    }

    protected final void openUrl(WebView view, String url) {
        Logger.info(getClass(), "go to url:" + url);
        // This exact asset address is ignored and nothing is loaded.
        if (!url.equals("file:///android_asset/webkit/")) {
            Pattern p = Pattern.compile("tel:");
            Matcher m = p.matcher(url);
            // lookingAt anchors the match at the start and is case-sensitive, so "tel:123" opens
            // the dialer through ACTION_DIAL, while "TEL:123" is loaded in the web view.
            if (m.lookingAt()) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                activity.startActivity(it);
            } else {
                view.loadUrl(url);
            }
        }
    }
}
