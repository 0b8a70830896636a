/*
 * Places a tappable floating icon (the spot) and an optional block overlay with a close button
 * into a RelativeLayout for one widget, which it holds only through a soft reference. initSpot
 * builds the spot from the widget's Spot attribute, or goes straight to showBlock when no spot
 * view results; showBlock reads the Block attribute and hands it to a BlockLoader on a new thread.
 * buildParams turns block JSON into scaled rectangle sizes, addCloseButton positions the close
 * button, and show, hide, hideSpot and showSpot toggle visibility. The views this class adds to
 * the container are recorded in views so release can remove them.
 */
package com.galnovio.hvFrame.vm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FloatingSpot {

    /**
     * The block overlay; while it is null, buildParams computes a rectangle and the click handlers
     * call showBlock instead of pausing the slide.
     */
    protected RelativeLayout blockLayout;
    protected ImageView spotView;
    /**
     * Hit target laid over the spot, 20 pixels larger than the icon in each dimension, so taps
     * slightly outside the icon still register.
     */
    protected HvImageView spotHitArea;
    /**
     * Created once by addCloseButton; later calls only replace its click listener.
     */
    protected HvImageView closeButton;
    protected Animation showAnimation;
    protected Animation hideAnimation;

    /**
     * Icon swapped into the spot while the block is open; when empty, a tap hides the spot instead
     * of swapping icons.
     */
    String hoverIcon;
    String blockIconName;
    /**
     * Value of the spot's "spot" key; "modal" in any case makes a tap open the block through the
     * current activity view.
     */
    String spotPage;
    /**
     * Methods dereference this with get() and cast to WidgetBase without a null check, so they
     * rely on the widget still being reachable.
     */
    SoftReference pageRef;
    RelativeLayout container;
    public Activity activity;
    /**
     * Views added to container, in insertion order, for release to remove.
     */
    List views = new ArrayList();
    /**
     * Pixel size of the decoded spot icon, set by loadSpotIcon and used to size spotHitArea.
     */
    private int spotWidth;
    private int spotHeight;
    /**
     * 1 makes blink start the blink animation; any other value leaves the spot still.
     */
    private int blinkMode = 0;
    private String spotIcon;
    /**
     * Block delay, as read by getBlock.
     */
    int delay = 0;
    protected String type = "";

    /**
     * Keeps the widget only softly and prepares the fade-in used by show and the fade-out a spot
     * tap plays when closing the block.
     */
    public FloatingSpot(WidgetBase view, Activity activity, RelativeLayout container) {
        this.pageRef = new SoftReference(view);
        this.activity = activity;
        this.container = container;
        showAnimation = ViewTransition.fadeInAnimation();
        hideAnimation = ViewTransition.fadeOutAnimation();
    }

    /**
     * Builds RectLeft, RectTop, RectWidth and RectHeight entries, scaled by the app's screen
     * ratios, from block JSON. Returns null for null input and an empty map once blockLayout
     * exists; RectHeight is only set when a positive width is also present.
     */
    final Map buildParams(JSONObject attr) throws JSONException {
        if (attr == null) return null;
        Map params = new HashMap();
        if (blockLayout == null) {
            // Full-screen blocks take the page container's size and mark the widget loaded; left,
            // top and padding are ignored.
            if (attr.has("full_screen") && attr.getInt("full_screen") == 1) {
                params.put("RectWidth", ((WidgetBase) pageRef.get()).getPage().getContainerWidth());
                params.put("RectHeight", ((WidgetBase) pageRef.get()).getPage().getContainerHeight());
                ((WidgetBase) pageRef.get()).markLoaded();
            } else {
                if (attr.has("left")) {
                    float v = attr.getInt("left");
                    params.put("RectLeft", (int) (v * hvApp.getInstance().getScreenWidthRatio()));
                }
                if (attr.has("top")) {
                    float v = attr.getInt("top");
                    params.put("RectTop", (int) (v * hvApp.getInstance().getScreenHeightRatio()));
                }
                int leftPadding = 0;
                int rightPadding = 0;
                int topPadding = 0;
                int bottomPadding = 0;
                // Padding may be inline JSON or a ref_id pointing to a ParamConfig entry; any
                // failure, such as a missing side, is printed, sides read before it keep their
                // values and the rest stay 0.
                if (!TextUtils.isEmpty(((WidgetBase) pageRef.get()).getAttr("Padding"))) {
                    try {
                        JSONObject paddingJson = new JSONObject(((WidgetBase) pageRef.get()).getAttr("Padding"));
                        if (paddingJson.has("ref_id") && !TextUtils.isEmpty(paddingJson.getString("ref_id"))) {
                            ParamConfig refConfig = new ParamConfig(((WidgetBase) pageRef.get()).getPluginName(), paddingJson.getString("ref_id"));
                            paddingJson = refConfig.getJson();
                        }
                        float v = paddingJson.getInt("left");
                        leftPadding = (int) (v * hvApp.getInstance().getScreenWidthRatio());

                        v = paddingJson.getInt("right");
                        rightPadding = (int) (v * hvApp.getInstance().getScreenWidthRatio());

                        v = paddingJson.getInt("top");
                        topPadding = (int) (v * hvApp.getInstance().getScreenHeightRatio());

                        v = paddingJson.getInt("bottom");
                        bottomPadding = (int) (v * hvApp.getInstance().getScreenHeightRatio());
                        Logger.info(getClass(), "left:" + leftPadding + ",right:" + rightPadding + ",top:" + topPadding + ",bottom:" + bottomPadding);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (attr.has("width") && attr.getInt("width") > 0) {
                    // The scaled width gets the paddings, which are scaled already. For example,
                    // scaled paddings of 30 and 30 with width 300 and ratio 1.5 give RectWidth 510.
                    float v = attr.getInt("width") * hvApp.getInstance().getScreenWidthRatio();
                    params.put("RectWidth", (int) (leftPadding + v + rightPadding));
                    if (attr.has("height") && attr.getInt("height") > 0) {
                        float h = attr.getInt("height") * hvApp.getInstance().getScreenHeightRatio();
                        params.put("RectHeight", (int) (topPadding + h + bottomPadding));
                    }

                    // A block matching the registry's width and height in unscaled units counts as
                    // full-size, so the widget is marked loaded as in the full_screen branch.
                    if (attr.getInt("width") == PageRegistry.getInstance().getWidth() && attr.has("height") && attr.getInt("height") == PageRegistry.getInstance().getHeight()) {
                        ((WidgetBase) pageRef.get()).markLoaded();
                    }
                }
            }
        }

        return params;
    }

    /**
     * Adds the close button to the container the first time it is called, positioned from the
     * widget's Close attribute, and on every call attaches a fresh DockClickListener. Without a
     * Close attribute the button sits at 0,0; a missing attribute or an empty icon falls back to
     * close.png.
     */
    static void addCloseButton(FloatingSpot spot, JSONObject attr) throws JSONException {
        if (spot.closeButton == null) {
            String closeAttr = ((WidgetBase) spot.pageRef.get()).getAttr("Close");
            Logger.info(spot.getClass(), "closeJson:" + closeAttr);
            String closeIcon = "";
            int left;
            int top;
            if (!TextUtils.isEmpty(closeAttr)) {
                JSONObject closeJson = new JSONObject(closeAttr);
                if (closeJson.getInt("left") == 0 && closeJson.getInt("top") == 0) {
                    // no explicit position: put the button at the block's top-right corner
                    float v = attr.getInt("left") + attr.getInt("width") - 10;
                    // For example, block left 100, width 300, top 50 and ratios of 1.5 give
                    // margins of 585 and 60; the block JSON must contain left, width and top here.
                    left = (int) (v * hvApp.getInstance().getScreenWidthRatio());
                    v = attr.getInt("top") - 10;
                    top = (int) (v * hvApp.getInstance().getScreenHeightRatio());
                } else {
                    float v = closeJson.getInt("left");
                    left = (int) (v * hvApp.getInstance().getScreenWidthRatio());
                    v = closeJson.getInt("top");
                    top = (int) (v * hvApp.getInstance().getScreenHeightRatio());
                }
                closeIcon = closeJson.getString("icon");
            } else {
                top = 0;
                left = 0;
            }
            spot.closeButton = new HvImageView(spot.activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            spot.container.addView(spot.closeButton, layoutParams);
            spot.views.add(spot.closeButton);
            if (!TextUtils.isEmpty(closeIcon)) {
                spot.closeButton.setImageBitmap(ImageUtils.decodeImage(closeIcon, 0, 0, 101));
            } else {
                spot.closeButton.setImageBitmap(ImageUtils.decodeImage("close.png", 0, 0, 101));
            }
        }
        spot.closeButton.setOnClickListener(new DockClickListener(spot));
    }

    /**
     * Acts only for a widget on page index 1: cycles the current controller's helpers with pause
     * then resume, then makes this widget the page's controller.
     */
    static void activateWidget(FloatingSpot spot) {
        if (((WidgetBase) spot.pageRef.get()).getPageIndex() == 1) {
            if (((WidgetBase) spot.pageRef.get()).getPage() != null && ((WidgetBase) spot.pageRef.get()).getPage().getController() != null) {
                ((WidgetBase) spot.pageRef.get()).getPage().getController().pauseHelpers();
                ((WidgetBase) spot.pageRef.get()).getPage().getController().resumeHelpers();
            }
            if (((WidgetBase) spot.pageRef.get()).getPage() != null)
                ((WidgetBase) spot.pageRef.get()).getPage().setController(((WidgetBase) spot.pageRef.get()));
        }
    }

    /**
     * Returns the widget's Block attribute as JSON, replaced by its ParamConfig entry when ref_id
     * is non-empty; null when the attribute is empty.
     */
    final JSONObject getBlock() throws JSONException {
        String block = ((WidgetBase) pageRef.get()).getAttr("Block");
        Logger.info(getClass(), "block:" + block);
        if (TextUtils.isEmpty(block)) return null;
        JSONObject attr = new JSONObject(block);
        // Read before the ref_id lookup, so the delay comes from the inline attribute even when
        // the referenced config replaces attr.
        if (attr.has("delay")) delay = attr.getInt("delay");

        if (attr.has("ref_id") && !TextUtils.isEmpty(attr.getString("ref_id"))) {
            ParamConfig refConfig = new ParamConfig(((WidgetBase) pageRef.get()).getPluginName(), attr.getString("ref_id"));
            attr = refConfig.getJson();
        }
        return attr;
    }

    /**
     * When a spot exists on page index 2 the widget is marked ready first; then the block JSON, if
     * any, is loaded by a BlockLoader on a new thread, so this returns before loading finishes.
     * Parse errors are printed and nothing loads.
     */
    final void showBlock() {
        if (spotView != null && ((WidgetBase) pageRef.get()).getPageIndex() == 2) {
            ((WidgetBase) pageRef.get()).markReady();
        }
        try {
            JSONObject attr = getBlock();
            if (attr != null) {
                new Thread(new BlockLoader(this, attr)).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Spot attribute, inline or through ref_id, and when it names a spot page or icon
     * adds the spot image and a larger hit area at its scaled position. A missing key raises
     * JSONException, which is logged.
     */
    public final void initSpot() {
        String spotAttr = ((WidgetBase) pageRef.get()).getAttr("Spot");
        if (!TextUtils.isEmpty(spotAttr)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            try {
                JSONObject spotJson = new JSONObject(spotAttr);
                if (spotJson.has("ref_id") && !TextUtils.isEmpty(spotJson.getString("ref_id"))) {
                    ParamConfig refConfig = new ParamConfig(((WidgetBase) pageRef.get()).getPluginName(), spotJson.getString("ref_id"));
                    spotJson = refConfig.getJson();
                }
                // getString throws when "spot" or "icon" is absent, so both keys must exist even
                // though only one needs to be non-empty.
                if (spotJson != null && (!TextUtils.isEmpty(spotJson.getString("spot")) || !TextUtils.isEmpty(spotJson.getString("icon")))) {
                    spotPage = spotJson.getString("spot");
                    spotView = new ImageView(activity);
                    float l = spotJson.getInt("left");
                    layoutParams.leftMargin = (int) (l * hvApp.getInstance().getScreenWidthRatio());
                    float t = spotJson.getInt("top");
                    layoutParams.topMargin = (int) (t * hvApp.getInstance().getScreenHeightRatio());
                    Logger.info(getClass(), "left margin:" + layoutParams.leftMargin);
                    Logger.info(getClass(), "top margin:" + layoutParams.topMargin);
                    spotView.setLayoutParams(layoutParams);
                    container.addView(spotView);
                    Logger.info(getClass(), "spot added");
                    views.add(spotView);

                    spotIcon = spotJson.getString("icon");
                    if (spotJson.has("blink_yn")) {
                        blinkMode = spotJson.getInt("blink_yn");
                        blink();
                    }

                    // Must run before the hit area is sized, since it sets spotWidth and
                    // spotHeight; with no icon they stay at their previous values, 0 at first.
                    loadSpotIcon();

                    // The hit area extends 10 pixels past the icon on each side: a 40x40 icon gets
                    // a 60x60 area shifted 10 up and left.
                    layoutParams = new RelativeLayout.LayoutParams(spotWidth + 20, spotHeight + 20);

                    spotHitArea = new HvImageView(activity);
                    if (spotHitArea != null && spotView != null)
                        spotHitArea.setListener(new SpotAnimationCallback(this));
                    float v = spotJson.getInt("left");
                    layoutParams.leftMargin = (int) (v * hvApp.getInstance().getScreenWidthRatio() - 10);
                    v = spotJson.getInt("top");
                    layoutParams.topMargin = (int) (v * hvApp.getInstance().getScreenHeightRatio() - 10);
                    spotHitArea.setLayoutParams(layoutParams);
                    container.addView(spotHitArea);

                    views.add(spotHitArea);

                    hoverIcon = spotJson.getString("icon2");

                    String closeAttr = ((WidgetBase) pageRef.get()).getAttr("Close");
                    String closeIcon = "";
                    if (!TextUtils.isEmpty(closeAttr)) {
                        JSONObject closeJson = null;
                        try {
                            closeJson = new JSONObject(closeAttr);
                            if (closeJson.has("icon"))
                                closeIcon = closeJson.getString("icon");
                        } catch (JSONException e) {
                            Logger.error(getClass(), "no close icon");
                        }
                    }
                    // With neither a hover icon nor a close icon, the spot icon doubles as the
                    // hover icon, so a tap toggles the block rather than hiding the spot.
                    if (TextUtils.isEmpty(hoverIcon) && TextUtils.isEmpty(closeIcon)) {
                        hoverIcon = spotIcon;
                    }
                    spotHitArea.setOnClickListener(new SpotClickListener(this));
                }
            } catch (JSONException e) {
                Logger.error(getClass(), "no spot");
            }
        }

        // Reached when there is no Spot attribute, both spot and icon are empty, or parsing failed
        // before spotView was assigned.
        if (spotView == null) {
            showBlock();
        }
    }

    /**
     * Decodes spotIcon, records its size for the hit area and shows it; also called after a tap
     * closes the block to put the normal icon back in place of the hover icon.
     */
    public final void loadSpotIcon() {
        if (spotView != null && !TextUtils.isEmpty(spotIcon)) {
            Bitmap spot = ImageUtils.decodeImage(spotIcon, 0, 0, 101);
            spotWidth = spot.getWidth();
            spotHeight = spot.getHeight();
            spotView.setImageBitmap(spot);
        }
    }

    /**
     * Only views currently GONE are faded in, so repeated calls don't restart animations; the
     * widget's helpers are paused on every call.
     */
    public final void show() {
        if (blockLayout != null && blockLayout.getVisibility() == View.GONE) {
            blockLayout.setVisibility(View.VISIBLE);
            ViewTransition.fadeInFrom(blockLayout, blockIconName);
        }
        if (closeButton != null && closeButton.getVisibility() == View.GONE) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.startAnimation(showAnimation);
        }
        ((WidgetBase) pageRef.get()).pauseHelpers();
    }

    /**
     * Hides a visible block and close button, calls the widget's onResume only when the block was
     * actually visible, and resumes helpers on every call.
     */
    public final void hide() {
        if (blockLayout != null && blockLayout.getVisibility() == View.VISIBLE) {
            blockLayout.clearAnimation();
            blockLayout.setVisibility(View.GONE);
            ((WidgetBase) pageRef.get()).onResume();
        }
        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
            closeButton.clearAnimation();
            closeButton.setVisibility(View.GONE);
        }
        ((WidgetBase) pageRef.get()).resumeHelpers();
    }

    /**
     * Hides the spot and its hit area together so no invisible target stays tappable;
     * clearAnimation stops any blinking.
     */
    public final void hideSpot() {
        if (spotView != null && spotView.getVisibility() == View.VISIBLE) {
            spotView.clearAnimation();
            spotView.setVisibility(View.GONE);
            spotHitArea.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts blinking, since hideSpot cleared the animation, before making spot and hit area
     * visible again.
     */
    public final void showSpot() {
        if (spotView != null && spotView.getVisibility() == View.GONE) {
            blink();
            spotView.setVisibility(View.VISIBLE);
            spotHitArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the instance when the garbage collector finalizes it.
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        Logger.error(getClass(), "recycle:" + this);
    }

    /**
     * Clears animations and removes each recorded view from the container, then destroys the
     * widget's helpers; views keeps its entries afterwards.
     */
    public final void release() {
        for (int i = 0; i < views.size(); i++) {
            ((View) views.get(i)).clearAnimation();
            container.removeView((View) views.get(i));
            Logger.error(getClass(), "remove:" + views.get(i));
        }
        Logger.error(getClass(), "before cleanResource");
        ((WidgetBase) pageRef.get()).destroyHelpers();
        Logger.error(getClass(), "after cleanResource");
    }

    /**
     * Creates a new blink animation on each call, so showSpot restarts it from the beginning.
     */
    public final void blink() {
        if (spotView != null) {
            if (blinkMode == 1) {
                Animation blinkAnimation = ViewTransition.blinkAnimation();
                spotView.startAnimation(blinkAnimation);
            }
        }
    }
}
