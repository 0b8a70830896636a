/*
 * Supplies the thumbnail cells of a menu container that is linked to a gallery. `render` loads the
 * image records from a database table into `thumbItems` and copies the `thumb_style` parameters
 * and optional mask bitmaps into the container. `createMenuView` and `bindMenuView` then build or
 * refresh one bordered cell per position and request its thumbnail. Each request goes through the
 * `PhotoLoader` with a `Message` carrying the position and a mark, and asynchronous results come
 * back through `handleMessage`. `onMenuSelect` moves the gallery to the chosen page, and
 * `setValue` copies the gallery's current index into the menu, so `setGallery` must be called
 * before either.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.magicsquarebasic.protocol.MenuDelegate;
import com.galnovio.magicsquarebasic.view.BorderLayout;
import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;
import com.galnovio.magicsquarebasic.widget.WidgetMenu;
import com.galnovio.magicsquarebasic.widgetObject.GalleryImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetGallery_CommonThumb extends BaseComponent implements
        MessageCallback, MenuDelegate {

    /**
     * Taken from the container's "common_thumb" helper in `init`, so it stays null until `init`
     * has run.
     */
    PhotoLoader imageLoader;

    /**
     * Holds the `thumb_style.thumb_mask_yn` value; `render` decodes mask bitmaps only when it is
     * 1.
     */
    private int maskEnabled;

    /**
     * Raw list of `GalleryImage` records that `render` replaces; menu positions index straight
     * into it, so before `render` the list is empty and `indexOf` reports 0 items.
     */
    List thumbItems = new ArrayList<>();

    private WidgetGallery_Common gallery;

    /**
     * The cast throws `ClassCastException` if the container is not a `WidgetMenu`.
     */
    static WidgetMenu getGallery(WidgetGallery_CommonThumb thumb) {
        return (WidgetMenu) thumb.getContainer();
    }

    /**
     * Uses only the first '|'-separated entry of the thumb string, e.g. "a.jpg|b.jpg" gives
     * "a.jpg", and a string without '|' is used whole; it always loads with mark 0.
     */
    private void bindThumb(ImageView view, int tag) {
        String path = ((GalleryImage) thumbItems.get(tag)).getThumb()
                .split("\\|")[0];
        loadThumb(view, tag, 0, path);
    }

    /**
     * The message carries the position in `arg1`, the mark in `arg2` and the view in `obj`, under
     * the same `what` code that `handleMessage` checks. The cache directory is the data path plus
     * "/thumb/". Whatever `loadPhoto` returns at once, null included, is handed with the view to
     * `ThumbBitmapApplier` on the UI thread.
     */
    private void loadThumb(ImageView view, int tag, int mark, String path) {
        Message msg = new Message();
        msg.what = 2013012601;
        msg.arg1 = tag;
        msg.arg2 = mark;
        msg.obj = view;
        String cachePath = ((WidgetMenu) getContainer()).getDataPath() + "/"
                + "thumb" + "/";
        Bitmap bm = imageLoader.loadPhoto(cachePath, path, this, msg, -1,
                ((WidgetMenu) getContainer()).getWidth(),
                ((WidgetMenu) getContainer()).getHeight());
        getActivity().runOnUiThread(new ThumbBitmapApplier(this, view, bm));
    }

    @Override
    public boolean accept(String selector) {
        return false;
    }

    @Override
    public void bindMenuView(WidgetMenu menuView, int position) {
        // -1 means there is no item to bind. Otherwise the child at `position` must be a
        // `ViewGroup` whose first child is the `ImageView`, or the casts fail.
        if (position != -1) {
            ViewGroup parentView = (ViewGroup) ((WidgetMenu) getContainer())
                    .getItemContainer().getChildAt(position);
            ImageView view = (ImageView) parentView.getChildAt(0);
            bindThumb(view, position);
        }
    }

    @Override
    public int indexOf(WidgetMenu menuView) {
        // The count ignores `menuView` and always comes from `thumbItems`.
        return thumbItems.size();
    }

    @Override
    public void init(Activity activity, Map param) {
        super.init(activity, param);
        ((WidgetMenu) getContainer()).setOrientation(getIntParam(
                "thumb_style.direction", 0));
        imageLoader = ((WidgetMenu) getContainer())
                .getHelper("common_thumb");
    }

    @Override
    public void handleMessage(Message msg, Message rmsg) {
        // Only the thumbnail-load code is handled, and its work is posted to the UI thread with
        // both messages; any other code is ignored.
        switch (msg.what) {
            case 2013012601:
                getActivity().runOnUiThread(
                        new ThumbImageLoader(this, msg, rmsg));
                break;
        }
    }

    @Override
    public void setValue(String pageid, String plugin) {
        // Both arguments are ignored. `gallery` must already be set through `setGallery`, or this
        // throws `NullPointerException`.
        int index = gallery.getCurrentIndex();
        ((WidgetMenu) getContainer()).selectIndex(index);
    }

    public void setGallery(WidgetGallery_Common gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onMenuSelect(WidgetMenu view, int position) {
        // The gallery page changes first, then the cell's thumbnail is reloaded. A thumb string of
        // "a.jpg|a_sel.jpg" has two entries, so "a_sel.jpg" is loaded with mark 1; with a single
        // entry the first path is reloaded with mark 0.
        gallery.goToPage(position);
        ViewGroup parentView = (ViewGroup) ((WidgetMenu) getContainer())
                .getItemContainer().getChildAt(position);
        ImageView imageView = (ImageView) parentView.getChildAt(0);
        String[] thumbs = ((GalleryImage) thumbItems.get(position)).getThumb()
                .split("\\|");
        if (thumbs.length >= 2) {
            loadThumb(imageView, position, 1, thumbs[1]);
        } else {
            loadThumb(imageView, position, 0, thumbs[0]);
        }

    }

    @Override
    public void render() {
        // The record source comes from the "dbname", "table" and "fld_mapping" parameters, and the
        // records are listed for "par_id", which defaults to 0.
        String tableName = getStringParam("table", "");
        Map flds = getMapParam("fld_mapping");
        GalleryImage image = new GalleryImage(
                getStringParam("dbname", ""), tableName, flds);
        // Replaces the whole list. The calls after it store the `thumb_style` edge colours
        // (default "00000000"), edge widths and item spacing (default 0) on the container through
        // the setters as named.
        thumbItems = image.listImages(getIntParam("par_id", 0));
        ((WidgetMenu) getContainer()).setSelectedUrl(getStringParam(
                "thumb_style.pressed_edge_color", "00000000"));
        ((WidgetMenu) getContainer()).setColumnCount(getIntParam(
                "thumb_style.pressed_edge_width", 0));
        ((WidgetMenu) getContainer()).setBackgroundColor(getStringParam(
                "thumb_style.unselected_edge_color", "00000000"));
        ((WidgetMenu) getContainer()).setLastIndex(getIntParam(
                "thumb_style.unselected_edge_width", 0));
        ((WidgetMenu) getContainer()).setItemWidth(getIntParam(
                "thumb_style.item_spacing", 0));
        maskEnabled = getIntParam("thumb_style.thumb_mask_yn", 0);
        // Each mask path is decoded at the container's width and height. A decode exception is
        // printed and skipped, and a null bitmap leaves the container's icon unchanged.
        if (maskEnabled == 1) {
            if (!TextUtils.isEmpty(getStringParam("thumb_style.unselected_mask",
                    ""))) {
                try {
                    Bitmap mask = ImageUtils.decodeImage(getStringParam(
                            "thumb_style.unselected_mask", ""),
                            ((WidgetMenu) getContainer()).getWidth(),
                            ((WidgetMenu) getContainer()).getHeight(),
                            101);
                    if (mask != null) {
                        ((WidgetMenu) getContainer()).setSelectedIcon(mask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Handled the same way as the unselected mask, but the decoded bitmap is passed to
            // `setNormalIcon`.
            if (!TextUtils.isEmpty(getStringParam("thumb_style.selected_mask",
                    ""))) {
                try {
                    Bitmap mask = ImageUtils.decodeImage(getStringParam(
                            "thumb_style.selected_mask", ""),
                            ((WidgetMenu) getContainer()).getWidth(),
                            ((WidgetMenu) getContainer()).getHeight(),
                            101);
                    if (mask != null) {
                        ((WidgetMenu) getContainer()).setNormalIcon(mask);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View createMenuView(WidgetMenu menuView, int position) {
        // Captured here so `ThumbLayoutAttacher` knows how many cells there are.
        int count = thumbItems.size();
        LayoutParams lineParas;
        LayoutParams crtParas;
        // A horizontal strip sizes each cell to its content width and the full height; a vertical
        // strip does the reverse.
        if (((WidgetMenu) getContainer()).getOrientation() == LinearLayout.HORIZONTAL) {
            lineParas = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            crtParas = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            lineParas = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            crtParas = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        lineParas.gravity = Gravity.CENTER;

        BorderLayout lineView = new BorderLayout(getActivity());
        // The position tag lets a cell be matched back to its item.
        lineView.setTag(position);

        ImageView thumbImage = new ImageView(getActivity());
        // The thumbnail is requested before the cell is laid out. The layout itself is done on the
        // UI thread by `ThumbLayoutAttacher`, so `lineView` can be returned before its children
        // are attached.
        bindThumb(thumbImage, position);
        getActivity().runOnUiThread(
                new ThumbLayoutAttacher(this, lineView, position, count,
                        lineParas, thumbImage, crtParas));
        return lineView;
    }

}
