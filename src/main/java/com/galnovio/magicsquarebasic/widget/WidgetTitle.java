/*
 * Builds and drives a page title bar. onLoad inflates the layout, caches its containers, back
 * button and title text, then applies native config and any delegate. The title text comes from
 * hasContainer, which prefers a title set by changeTitle over element attributes and config. An
 * ItemDelegate supplies views that follow the left container's first child and replace the right
 * container's content whenever it changes. onAction inserts action views into either side on the
 * UI thread, and hands them to a background task when they arrive before onLoad; viewCreated is
 * the flag that gates these paths.
 */
package com.galnovio.magicsquarebasic.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.ItemDelegate;

import java.util.List;
import java.util.Map;

public class WidgetTitle extends WidgetBase {
    /**
     * Set only after the view lookups in onLoad; updateView, changeTitle and onAction check it so
     * that no cached view is touched while it is still null.
     */
    boolean viewCreated = false;

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout centerContainer;
    private RelativeLayout titleBar;
    private HvImageView backButton;
    private TextView titleText;

    /**
     * Set by changeTitle and read first by hasContainer, so a title set at runtime outranks every
     * attribute and config value.
     */
    private String title;

    /**
     * Stays null until changeDelegate finds a service by name; applyViewSettings refreshes from it
     * only when it is set.
     */
    private ItemDelegate delegate2;

    @Override
    public final void onStart() {
    }

    /**
     * Syncs the bar with delegate2 and does nothing before onLoad. delegate2 must be non-null
     * here, and both callers check that first. A null delegate title leaves the current text as it
     * is.
     */
    private void updateView() {
        if (viewCreated) {
            if (delegate2.getTitle() != null) {
                titleText.setText(delegate2.getTitle());
            }
            if (delegate2.isEnabled()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }

            // keep only the first child of the left container
            for (int i = leftContainer.getChildCount() - 1; i > 0; i--) {
                leftContainer.removeViewAt(i);
            }
            List<View> views = delegate2.getFirstList();
            if (views != null) {
                for (int i = 0, len = views.size(); i < len; i++) {
                    View v = views.get(i);
                    // Offset by one so the delegate views follow the kept first child, in list
                    // order.
                    leftContainer.addView(v, i + 1);
                }
            }

            // The right side keeps nothing of its own, so every update empties it and refills it
            // from the second list starting at index 0.
            rightContainer.removeAllViews();
            List<View> rightList = delegate2.getSecondList();

            if (rightList != null) {
                for (int i = 0, len = rightList.size(); i < len; i++) {
                    View v = rightList.get(i);
                    rightContainer.addView(v, i);
                }
            }


        }
    }

    /**
     * Runs from onLoad after viewCreated is set. The back button is hidden only when neither this
     * widget's control nor the current activity view can go back. The updateView call at the end
     * can make it visible again when the delegate is enabled.
     */
    private void applyViewSettings() {


        if (!getControl().canGoBack() && !hvApp.getInstance().getCurrentActivityView().canGoBack()) {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new TitleBackClickListener(this));

        // hide_title defaults to 0, so the title is shown unless config sets another value.
        if (getNativeConfig().getInt("hide_title", 0) == 0) {
            titleText.setText(hasContainer());
        }

        titleText.setTextColor(FileUtils.parseColor(getNativeConfig().getString("color", "ffffff")));

        // A background image is loaded only for a non-empty bgimg, while the back icon below is
        // loaded whatever icon_back holds.
        if (!TextUtils.isEmpty(getNativeConfig().getString("bgimg", ""))) {
            ImageUtils.loadBackground(titleBar, getNativeConfig().getString("bgimg", ""), getWidth(), getHeight());
        }

        ImageUtils.loadImage(backButton, getNativeConfig().getString("icon_back", ""), getWidth(), getHeight());

        if (delegate2 != null) {
            updateView();
        }
    }

    /**
     * Picks the title text by priority: changeTitle's title, then a JsParam attribute that does
     * not start with "$", then the page_title attribute, then the native config page_title, else
     * "". For example, with no title, JsParam "$name" and page_title "Home", the result is "Home".
     */
    public final String hasContainer() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            if (!TextUtils.isEmpty(getAttr("JsParam")) && !getAttr("JsParam").toString().startsWith("$")) {
                Logger.info(getClass(), "from Jsparam:" + getAttr("JsParam"));
                return getAttr("JsParam");
            } else if (!TextUtils.isEmpty(getAttr("page_title"))) {
                Logger.info(getClass(), "from widget page_title:" + getAttr("page_title"));
                return getAttr("page_title");
            } else {
                Logger.info(getClass(), "from map page_title");
                return getNativeConfig().getString("page_title", "");
            }
        }
    }

    @Override
    public final void onLoad() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_title"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The inflated layout fills the widget container, and every lookup below searches this
        // inflated tree.
        getContainer().addView(contentView, params);

        titleBar = (RelativeLayout) contentView.findViewById(hvApp.getInstance().getIdRes("rl_top"));
        leftContainer = (LinearLayout) contentView.findViewById(hvApp.getInstance().getIdRes("ll_left"));
        centerContainer = (LinearLayout) contentView.findViewById(hvApp.getInstance().getIdRes("ll_center"));
        rightContainer = (LinearLayout) contentView.findViewById(hvApp.getInstance().getIdRes("ll_right"));

        backButton = (HvImageView) contentView.findViewById(hvApp.getInstance().getIdRes("iv_back"));
        titleText = (TextView) contentView.findViewById(hvApp.getInstance().getIdRes("tv_title"));

        // Set before applyViewSettings so that its updateView call actually runs.
        viewCreated = true;

        // A page attribute hideBack of "1", in any case, hides the button first, yet
        // applyViewSettings shows it again if the delegate is enabled.
        if ("1".equalsIgnoreCase(getPageAttr("hideBack"))) {
            backButton.setVisibility(View.GONE);
        }

        applyViewSettings();
    }

    /***
     * 向Title内添加按钮项目
     *
     * @param action 方法对象
     * @param params 参数，包括：
     *               Pos     : 待插入的位置，目前只有left和right
     *               id      : 插入到右侧时的位置
     *               listener: View.OnClickListener
     */
    private void addViewToBar(final PageAction action, Map<String, Object> params) {
        // Left is the default, with position 0. A Pos of "right", in any case, switches to the
        // right container with position taken from id, or -1 when there is no id key. For example,
        // {Pos: "Right"} gives the right container and -1.
        action.setContainer(getControl());

        //默认的关联控件
        LinearLayout viewContainer = leftContainer;
        int pos = 0;
        //按照Pos确认放置位置
        if ("right".equalsIgnoreCase(FileUtils.getStringFromMap(params, "Pos", "left"))) {
            viewContainer = rightContainer;

            if (params.containsKey("id")) {
                pos = FileUtils.getIntFromMap(params, "id", 0);
            } else {
                pos = -1;
            }
        }

        View.OnClickListener listener = null;
        if (params.containsKey("listener")) {
            // The listener value must be a View.OnClickListener, or this cast throws.
            listener = (View.OnClickListener) params.get("listener");
        }

        // Views may only be changed on the UI thread, so the insertion is handed to
        // TitleItemAppendTask together with the chosen container, position and listener.
        activity.runOnUiThread(new TitleItemAppendTask(this, params, pos, viewContainer, action, listener));

    }

    // Gives the tasks of this package access to addViewToBar.
    static void addViewToBar(WidgetTitle title, PageAction action, Map<String, Object> params) {
        title.addViewToBar(action, params);
    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        // Copies page_title and JsParam from the element into the attributes so that hasContainer
        // can read them through getAttr.
        getAttributes().put("page_title", element.getAttribute("page_title"));
        getAttributes().put("JsParam", element.getAttribute("JsParam"));
    }

    @Override
    public final void onAction(PageAction action, Map<String, Object> params, WidgetBase container) {
        // Before onLoad the containers are still null, so the request goes to
        // TitleDeferredLoadTask on a new thread instead of to addViewToBar.
        if (!viewCreated) {
            new Thread(new TitleDeferredLoadTask(this, action, params, container)).start();
        } else {
            addViewToBar(action, params);
        }
    }

    public void changeDelegate(Map<String, Object> params, WidgetBase container) {
        Logger.info(getClass(), "changeDelegate " + params.get("Delegate").toString());
        // The Delegate key is required, because a missing key throws on toString. A lookup that
        // returns null clears delegate2 and leaves the bar unchanged.
        delegate2 = (ItemDelegate) hvApp.getInstance().getServiceByName(params.get("Delegate").toString());

        if (delegate2 != null) {

            getWidth();
            getHeight();
            Logger.error(getClass(), "changeDelegate " + delegate2);
            // Before onLoad updateView does nothing, and applyViewSettings repeats it once the
            // views exist.
            updateView();
        }
    }

    public void changeTitle(Map<String, Object> params, WidgetBase container) {
        // Stored even before onLoad so that hasContainer returns it when the view is built; the
        // Title key is required.
        title = params.get("Title").toString();
        if (viewCreated) {
            titleText.setText(params.get("Title").toString());
        }
    }

    public void removeViewFromRight(Map<String, Object> params, WidgetBase container) {
        if (params != null && rightContainer != null) {
            // A missing id yields -1 and is ignored. getChildAt returns null for an index out of
            // range, so a bad id removes nothing.
            int pos = FileUtils.getIntFromMap(params, "id", -1);
            if (pos != -1 && rightContainer.getChildAt(pos) != null) {
                rightContainer.removeViewAt(pos);
            }
        }
    }

    public void showBack(Map<String, Object> params, WidgetBase container) {
        // backButton is null before onLoad, and then showBack and hideBack do nothing.
        if (backButton != null) {
            if (backButton.getVisibility() == View.GONE) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBack(Map<String, Object> params, WidgetBase container) {
        if (backButton != null) {
            if (backButton.getVisibility() == View.VISIBLE) {
                backButton.setVisibility(View.GONE);
            }
        }
    }
}
