/*
 * Drives an event photo upload form. onStart resolves the event code and URLs, then loadEvent
 * fetches the event and posts one of four UI tasks depending on the outcome. Photos come back
 * through onActivityResult, with request code 100 carrying the URI in the intent and 101 using
 * photoUri, and loadPhoto decodes them into photoView. handleMessage decodes files into
 * uploadBitmap or previewBitmap and has the preview redrawn through refreshPhoto. The static
 * helpers open the photo source dialog and run UploadRunnable on a worker thread behind a progress
 * dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.event.EventUploader;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetUpload extends WidgetBase implements
        MessageCallback {

    HvImageView uploadButton;

    EditText subjectInput;
    EditText contentInput;

    ImageView photoView;
    LinearLayout mainLayout;
    ProgressBar loadingBar;
    TextView errorText;
    LinearLayout contentLayout;
    private TextView addPhotoText;

    /**
     * Used for results with request code 101; onActivityResult ignores those results while this is
     * null.
     */
    Uri photoUri;

    EventUploader uploadEvent;
    String photoPath;

    Bitmap uploadBitmap = null;
    Bitmap previewBitmap = null;

    private String eventCode;
    String url;

    private String guideUrl;
    /**
     * Defaults to empty and is replaced only by an onComplete key in JsParam.
     */
    String onCompleteAction = "";

    static void showPhotoSourceDialog(WidgetUpload upload) {
        // The click listener is given the index of the tapped item in this order: gallery, take
        // photo, cancel.
        String[] items = {hvApp.getInstance().getStringRes("fromgallery"),
                hvApp.getInstance().getStringRes("takephotos"),
                hvApp.getInstance().getStringRes("cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(upload.activity);
        builder.setTitle(hvApp.getInstance().getStringRes("uploadimg"));
        builder.setItems(items, new PhotoSourceClickListener(upload));
        builder.create().show();
    }

    static void startUpload(WidgetUpload upload) {
        new ProgressDialog(upload.activity);
        // The dialog handle goes to UploadRunnable, which runs on a new thread rather than on the
        // UI thread.
        ProgressDialog dialog = ProgressDialog.show(upload.activity, "",
                hvApp.getInstance().getStringRes("uploading"));
        new Thread(new UploadRunnable(upload, dialog)).start();
    }

    @Override
    public final void onStart() {
        // Both URLs start from the Apn apnUrl config value and are replaced only by non-empty
        // JsParam values.
        url = ConfigManager.getInstance().getConfig("Apn", "apnUrl");
        guideUrl = ConfigManager.getInstance().getConfig("Apn", "apnUrl");

        if (!TextUtils.isEmpty(getAttr("JsParam"))) {
            try {
                // JsParam must parse as a JSON object. On a JSONException the stack trace is
                // printed and only the fields already set are kept, so eventCode may stay null,
                // and loadEvent then shows the no-code toast.
                JSONObject param = new JSONObject(getAttr("JsParam"));

                if (param.has("eventCode")) {
                    eventCode = param.getString("eventCode");
                }

                if (param.has("url") && !TextUtils.isEmpty(param.getString("url"))) {
                    url = param.getString("url");
                }

                if (param.has("guideUrl") && !TextUtils.isEmpty(param.getString("guideUrl"))) {
                    guideUrl = param.getString("guideUrl");
                }

                if (param.has("onComplete")) {
                    onCompleteAction = param.getString("onComplete");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without JsParam, the event code comes from the Native attribute read under this
            // plugin's name, defaulting to empty.
            ParamConfig config = new ParamConfig(getPluginName(), getAttr("Native"));
            eventCode = config.getString("eventCode", "");
        }

        loadEvent();
    }

    /**
     * Every view change is posted with runOnUiThread. An empty code gives the no-code toast, and
     * no network gives the layout task. A failed upload(guideUrl) with a non-empty error message
     * gives the error toast. A success, or a failure without a message, goes to UploadStartTask.
     */
    private void loadEvent() {
        if (TextUtils.isEmpty(eventCode)) {
            activity.runOnUiThread(new NoCodeToastTask(this));
        } else {
            if (!DeviceUtils.isNetworkConnected()) {
                activity.runOnUiThread(new UploadShowLayoutTask(this));
            } else {
                Logger.info(getClass(), "eventCode:" + eventCode);
                uploadEvent = new EventUploader(eventCode);
                if (!uploadEvent.upload(guideUrl) && !TextUtils.isEmpty(uploadEvent.getErrorMsg())) {
                    activity.runOnUiThread(new UploadToastTask(this));
                } else {
                    activity.runOnUiThread(new UploadStartTask(this));
                }
            }
        }
    }

    /***
     * 再UI线程执行
     * 更新显示的图片
     */
    final void refreshPhoto() {
        activity.runOnUiThread(new UploadImagePreviewTask(this));
    }

    private void loadPhoto(Uri uri) {
        // Column index 1 of the first row is taken as the file path. A null or empty cursor leaves
        // the photo untouched, and the cursor is closed in both branches.
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            photoPath = cursor.getString(1);
            cursor.close();
            photoView.setBackgroundDrawable(null);
            try {
                // Decoded to fit the screen. On FileNotFoundException the view stays without its
                // background, while photoPath already holds the new path.
                Bitmap bp = ImageUtils.decodeFile(new File(photoPath), DeviceUtils.getScreenWidth(), DeviceUtils
                        .getScreenHeight(), 101);
                photoView.setImageBitmap(bp);

                // Capping the maximum size at the bitmap's size, with adjustViewBounds, keeps the
                // view to the image's own proportions.
                photoView.setMaxWidth(bp.getWidth());
                photoView.setMaxHeight(bp.getHeight());
                photoView.setAdjustViewBounds(true);
                addPhotoText.setVisibility(View.GONE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 reads the URI from the result intent. Both codes need RESULT_OK, so a cancelled
        // result changes nothing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            loadPhoto(uri);
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (null != photoUri) {
                Logger.info(getClass(), "m_photoUri:" + photoUri);
                loadPhoto(photoUri);
            }
        }
    }

    @Override
    public final void handleMessage(Message msg, Message data) {
        switch (msg.what) {
            // Both codes expect data.obj to hold a file path string: 123 fills uploadBitmap and
            // 124 fills previewBitmap. Each is sized to the screen width and the container's
            // measured height, which is 0 before layout has run. Other codes are ignored.
            case 123:
                String str = (String) data.obj;
                try {
                    uploadBitmap = ImageUtils.decodeFile(new File(str), DeviceUtils.getScreenWidth(),
                            getContainer().getMeasuredHeight(), 101);
                    refreshPhoto();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 124:
                String str2 = (String) data.obj;
                try {
                    previewBitmap = ImageUtils.decodeFile(new File(str2), DeviceUtils.getScreenWidth(),
                            getContainer().getMeasuredHeight(), 101);
                    refreshPhoto();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();
        // Copies JsParam from the element so that onStart can read it through getAttr.
        getAttributes().put("JsParam", element.getAttribute("JsParam"));
    }

    @Override
    public final void onLoad() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(hvApp.getInstance().getLayoutRes("pagewidget_upload"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        // The form fills the container, and each lookup below searches this inflated tree; no
        // listener is attached here.
        getContainer().addView(contentView, params);

        photoView = (ImageView) contentView.findViewById(hvApp.getInstance().getIdRes("iv_photo"));

        uploadButton = (HvImageView) contentView.findViewById(hvApp.getInstance().getIdRes("btn_upload"));
        subjectInput = (EditText) contentView.findViewById(hvApp.getInstance().getIdRes("et_subj"));
        contentInput = (EditText) contentView.findViewById(hvApp.getInstance().getIdRes("et_content"));
        mainLayout = (LinearLayout) contentView.findViewById(hvApp.getInstance().getIdRes("ll_main"));
        loadingBar = (ProgressBar) contentView.findViewById(hvApp.getInstance().getIdRes("pb_loading"));
        errorText = (TextView) contentView.findViewById(hvApp.getInstance().getIdRes("tv_error"));
        contentLayout = (LinearLayout) contentView.findViewById(hvApp.getInstance().getIdRes("rl_main"));
        addPhotoText = (TextView) contentView.findViewById(hvApp.getInstance().getIdRes("tv_addPic"));

    }

}
