/*
 * Gallery delegate that shows a fixed array of image paths, one page per path, taken from the
 * "data" entry of the `init` parameters. `getItemView` builds a centred `ImageView` for a page and
 * asks the container's "news_detail" `PhotoLoader` for the image. A bitmap returned at once is set
 * directly; otherwise `handleMessage` passes the later result to `NewsDetailImageLoader` on the UI
 * thread. Clicking a page opens a full-screen "Gallery_Common" block that uses the same paths and
 * this delegate, starts at the clicked position and gets a dismiss callback. `init` must run
 * before `getCount` or `getItemView`, because `paths` stays null until then.
 */
package com.galnovio.magicsquarebasic.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.device.PhotoLoader;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.BaseComponent;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.protocol.GalleryDelegate;
import com.galnovio.magicsquarebasic.pager.PageControl;
import com.galnovio.magicsquarebasic.widget.WidgetGallery_Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class WidgetGallery_Common_NewsDetail extends BaseComponent implements
        MessageCallback, GalleryDelegate {

    /**
     * A "data" value that is not a `String[]` makes `init` throw `ClassCastException`.
     */
    private String[] paths;

    // Decodes the file to the gallery's size and shows it in the given view
    static void showImage(WidgetGallery_Common_NewsDetail detail,
                          ImageView view, String path) throws FileNotFoundException {
        // `getInitialPos` serves as the width bound and `getInitialSize` as the height bound, both
        // for decoding and for `setMaxWidth`/`setMaxHeight`. Those maxima only take effect because
        // adjustViewBounds is turned on, which also keeps the aspect ratio.
        Bitmap bitmap = ImageUtils.decodeFile(new File(path),
                ((WidgetGallery_Common) detail.getContainer()).getInitialPos(),
                ((WidgetGallery_Common) detail.getContainer()).getInitialSize(), 101);
        view.setMaxWidth(((WidgetGallery_Common) detail.getContainer()).getInitialPos());
        view.setMaxHeight(((WidgetGallery_Common) detail.getContainer()).getInitialSize());
        view.setAdjustViewBounds(true);
        view.setImageBitmap(bitmap);
    }

    @Override
    public int getCount() {
        // Throws `NullPointerException` if `init` has not run.
        return paths.length;
    }

    @Override
    public void selectPage(int position) {
    }

    @Override
    public View getItemView(WidgetBase view, int position) {
        RelativeLayout content = new RelativeLayout(getActivity());
        ImageView imageView = new ImageView(getActivity());
        // The page's tag holds its `ImageView`, so code holding only the page view can reach the
        // image.
        content.setTag(imageView);
        RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paras.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(imageView, paras);

        // The message carries the view and the position under the `what` code, for the
        // asynchronous callback.
        Message msg = new Message();
        msg.what = 2013031305;
        msg.obj = imageView;
        msg.arg1 = position;
        PhotoLoader imageLoader = getContainer().getHelper(
                "news_detail");
        // "src/" is appended to the data path with no separator added, so the data path must
        // already end with one.
        String cachePath = getContainer().getDataPath() + "src/";
        Bitmap bm = imageLoader.loadPhoto(cachePath, paths[position], this,
                msg, -1, getContainer().getWidth(), getContainer().getHeight());
        // Null means the image is not available yet; the page is returned empty and filled later
        // through `handleMessage`.
        if (bm != null) {
            imageView.setImageBitmap(bm);
        }
        return content;
    }

    @Override
    public void onItemClick(WidgetBase view, int position) {
        hvApp.getInstance().getCurrentActivityView();
        // The clicked page's widgets are resumed before the full-screen block is shown over it.
        PageControl.resumeWidgets(view.getPage());
        // The paths go in under `dlgMap`'s "data" key. The other parameters give the start
        // position, full-screen mode, the data path and this class's simple name as the delegate.
        Map dlgMap = new HashMap();
        dlgMap.put("data", paths);
        Map params = new HashMap();
        params.put("defPos", position);
        params.put("fullScreen", 1);
        params.put("dlgMap", dlgMap);
        params.put("DataPath", view.getDataPath());
        params.put("Delegate", "WidgetGallery_Common_NewsDetail");
        Map pageParams = new HashMap();
        // The new block spans the screen width and the content height on a "000000" background,
        // and fades in.
        pageParams.put("RectWidth", DeviceUtils.getScreenWidth());
        pageParams.put("RectHeight", DeviceUtils.getContentHeight());
        pageParams.put("BgColor", "000000");
        hvApp.getInstance()
                .getCurrentActivityView()
                .showBlock("Gallery_Common", pageParams, params,
                        new ViewTransition(ViewTransition.fadeInAnimation()));
        // The dismiss callback is set on the current activity view after `showBlock` has run.
        hvApp.getInstance().getCurrentActivityView()
                .setDismissCallback(new NewsDetailCacheClearCallback(this, view));
    }

    @Override
    public boolean accept(String selector) {
        return false;
    }

    @Override
    public void init(Activity activity, Map param) {
        super.init(activity, param);
        paths = (String[]) param.get("data");
    }

    @Override
    public void render() {
    }

    @Override
    public void handleMessage(Message msg, Message rmsg) {
        // Every message is handled the same way, whatever its `what` code.
        ImageView imageView = (ImageView) msg.obj;
        getActivity().runOnUiThread(
                new NewsDetailImageLoader(this, msg, imageView, rmsg));
    }

}
