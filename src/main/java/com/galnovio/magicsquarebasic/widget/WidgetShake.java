/*
 * Runs a shake event. onStart takes an event code from the JsParam JSON or the native config and
 * calls hasContainer. hasContainer checks the code and the network, fetches the event, downloads
 * its assigned image and builds a QR bitmap, then posts one of several UI tasks. onLoad builds the
 * layout, with top and bottom images that playOpenAnimation animates over the scratch area. Top
 * and bottom bitmaps arrive through handleMessage and are applied via refreshImages, while
 * applyBackground scales the scratch area from event image coordinates to the screen.
 */
package com.galnovio.magicsquarebasic.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.hvFrame.baseClass.MessageCallback;
import com.galnovio.hvFrame.baseClass.ShakeSensor;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.device.ViewTransition;
import com.galnovio.hvFrame.device.ConfigManager;
import com.galnovio.hvFrame.device.DeviceUtils;
import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.device.ImageUtils;
import com.galnovio.hvFrame.view.HvImageView;
import com.galnovio.hvFrame.vm.ParamConfig;
import com.galnovio.hvFrame.vm.WidgetBase;
import com.galnovio.magicsquarebasic.event.ShakeEvent;
import com.galnovio.magicsquarebasic.qrcode.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇组件
 * 
 */
public class WidgetShake extends WidgetBase implements MessageCallback {

    RelativeLayout contentLayout;
    ProgressBar loadingBar;
    TextView errorView;
    LinearLayout scratchLayout;
    LinearLayout clipLayout;
    ImageView topImage;
    ImageView bottomImage;
    RelativeLayout getQrLayout;
    RelativeLayout lbsLayout;

    /**
     * Decoded from the downloaded event image in hasContainer. It is the scratch area background,
     * and it is saved to the gallery when there is no QR bitmap.
     */
    Bitmap shakeBitmap = null;
    Bitmap topBitmap = null;
    Bitmap qrBitmap = null;
    Bitmap bottomBitmap = null;
    /**
     * Once set by setStopped it stays true; pauseHelpers checks it before starting the sensor.
     */
    boolean hasStopped = false;
    ShakeSensor shakeSensor;
    ShakeEvent eventInfo;
    String eventCode;
    private HvImageView getQrImage;
    private HvImageView lbsImage;
    /**
     * Created once by startLoading and reused on later calls.
     */
    ProgressDialog loadingDialog = null;

    /**
     * There are three outcomes: an empty code gives ShakeNoCodeTask, no network gives
     * ShakeShowResultTask, and otherwise the event is fetched. Network and file work run on the
     * calling thread; only view updates are posted with runOnUiThread.
     */
    private void hasContainer() {
        if (TextUtils.isEmpty(eventCode)) {
        	activity.runOnUiThread(new ShakeNoCodeTask(this));
        } else if (!DeviceUtils.isNetworkConnected()) {
        	activity.runOnUiThread(new ShakeShowResultTask(this));
        } else {
            Logger.info(getClass(), "eventCode:" + eventCode);
            // The event request uses the apnUrl from the Apn config section together with the
            // code.
            eventInfo = new ShakeEvent(ConfigManager.getInstance()
                    .getConfig("Apn", "apnUrl"), eventCode);
            // Continues when shake() returns true, or when it fails without a message. A false
            // result with a non-empty shake message goes to ShakeErrorTask.
            if (eventInfo.shake()
                    || TextUtils.isEmpty(eventInfo.getShakeMessage())) {
                if (!TextUtils.isEmpty(eventInfo.getImgAssign())) {
                    // The image is downloaded to shake_img.png under the data path, decoded
                    // against the screen size, and then the file is deleted. If the download
                    // fails, shakeBitmap keeps its previous value.
                    if (FileUtils.downloadFile(eventInfo.getImgAssign(),
                            getDataPath() + "shake_img.png")) {
                        File shakeImage = new File(getDataPath()
                                + "shake_img.png");
                        try {
                            shakeBitmap = ImageUtils.decodeFile(shakeImage,
                                    DeviceUtils.getScreenWidth(),
                                    DeviceUtils.getScreenHeight(), 101);
                            shakeImage.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(eventInfo.getQrcValue())) {
                	BitmapUtil instance = BitmapUtil.getInstance();
                    // The 150 by 150 QR bitmap is built only when a qrc value is given, so a null
                    // qrBitmap means the event has no code to show.
                    qrBitmap = instance.createQrBitmap(eventInfo.getQrcValue(), 150, 150);
                }
                activity.runOnUiThread(new ShakeStartTask(this));
            } else {
            	activity.runOnUiThread(new ShakeErrorTask(this));
            }
        }

    }

    /**
     * Called after each image decode in handleMessage; moves the view update to the UI thread.
     */
    final void refreshImages() {
    	activity.runOnUiThread(new ShakeReadyTask(this));
    }

    static void setStopped(WidgetShake shake) {
        shake.hasStopped = true;
    }

    /**
     * Shows the loading dialog only on first use, then starts a ShakeWaitTask on a new thread on
     * every call.
     */
    static void startLoading(WidgetShake shake) {
        if (shake.loadingDialog == null) {
            shake.loadingDialog = ProgressDialog.show(shake.activity, "",
                    hvApp.getInstance().getStringRes("news_now_loading").toString(), true);
        }
        new Thread(new ShakeWaitTask(shake)).start();
    }

    static void playOpenAnimation(WidgetShake shake) {
        new MediaPlayer();
        hvApp.getInstance().getRawRes("scratch_music");
        // Both halves animate for 800 ms. The listener is set on the bottom animation only, so
        // only its end reaches ShakeAnimationListener.
        Animation topAnim = ViewTransition.translateAnimation(2006);
        topAnim.setDuration(800L);
        Animation bottomAnim = ViewTransition.translateAnimation(2008);
        bottomAnim.setDuration(800L);
        shake.topImage.startAnimation(topAnim);
        shake.bottomImage.startAnimation(bottomAnim);
        bottomAnim.setAnimationListener(new ShakeAnimationListener(shake));
    }

    static void showResultActions(WidgetShake shake) {
        // When QR use is not disabled, a QR bitmap shows the get-QR button. Without one, the shake
        // image is saved to the gallery under shake_, the date as yyyyMMdd and the event code,
        // with a toast on success. The LBS button appears only in this branch and only with a page
        // LBS value.
        if (!shake.eventInfo.isQrcDisabled()) {
            if (shake.qrBitmap != null) {
                shake.getQrLayout.setVisibility(View.VISIBLE);
            } else if (ImageUtils.saveToGallery(shake.shakeBitmap, shake.eventCode,
                    "shake_" + DeviceUtils.formatDate(new Date(), "yyyyMMdd") + shake.eventCode)) {
                Toast.makeText(shake.activity, hvApp.getInstance().getStringRes("save_assign"),
                        Toast.LENGTH_SHORT).show();
            }
            if (!TextUtils.isEmpty(shake.eventInfo.getPageLbs())) {
                shake.lbsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    static void applyBackground(WidgetShake shake) {
        if (shake.bottomBitmap != null) {
            shake.contentLayout.setBackgroundDrawable(new BitmapDrawable(shake.bottomBitmap));
            int width = shake.bottomBitmap.getWidth();
            int height = shake.bottomBitmap.getHeight();
            // scale the scratch area from image coordinates to the screen
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins scale image coordinates to the screen. For a 480 by 800 image, a 720 wide
            // screen and a 1200 high container: posX 120 gives left 180, pos2X 360 gives right 720
            // - 540 = 180, and posY 200 gives top 300. Multiplying before dividing keeps integer
            // precision.
            params.topMargin = shake.getContainer().getMeasuredHeight() * shake.eventInfo.getPosY() / height;
            params.rightMargin = DeviceUtils.getScreenWidth()
                    - DeviceUtils.getScreenWidth() * shake.eventInfo.getPos2X() / width;
            params.leftMargin = DeviceUtils.getScreenWidth() * shake.eventInfo.getPosX() / width;
            params.bottomMargin = shake.getContainer().getMeasuredHeight()
                    - shake.getContainer().getMeasuredHeight() * shake.eventInfo.getPos2Y() / height;
            shake.scratchLayout.setLayoutParams(params);
            shake.scratchLayout.setBackgroundDrawable(new BitmapDrawable(shake.shakeBitmap));
        } else {
            // Without a background image the scratch area keeps its layout and only gets the shake
            // image.
            shake.scratchLayout.setBackgroundDrawable(new BitmapDrawable(shake.shakeBitmap));
        }
    }

    /**
     * Shows qrBitmap in a dialog. The save button's listener receives the dialog as well as the
     * widget.
     */
    static void showQrDialog(WidgetShake shake) {
        AlertDialog.Builder builder = new AlertDialog.Builder(shake.activity);
        View view = LayoutInflater.from(shake.activity).inflate(hvApp.getInstance().getLayoutRes("show_qr"), null);
        builder.setView(view);
        ImageView qrView = (ImageView) view.findViewById(hvApp.getInstance().getIdRes("iv_qr"));
        ImageView downQrView = (ImageView) view.findViewById(hvApp.getInstance().getIdRes("iv_downQr"));
        qrView.setImageBitmap(shake.qrBitmap);
        builder.create();
        AlertDialog dialog = builder.show();
        downQrView.setOnClickListener(new ShakeSaveQrListener(shake, dialog));
    }

    @Override
    public final void pauseHelpers() {
        super.pauseHelpers();
        if (null != shakeSensor && !hasStopped) {
            shakeSensor.start();
        }
    }

    @Override
    public final void resumeHelpers() {
        super.resumeHelpers();
        if (null != shakeSensor) {
            shakeSensor.stop();
        }
    }

    @Override
    public final void handleMessage(Message msgDes, Message msgSrc) {
        switch (msgDes.what) {
            // Decodes the top image to screen width and container height. Case 121 does the same
            // for the bottom image, with 100 instead of 101. A missing file is only printed, and
            // no refresh happens.
            case 120 :
                try {
                    topBitmap = ImageUtils.decodeFile(new File(
                            (String) msgSrc.obj), DeviceUtils.getScreenWidth(),
                            getContainer().getMeasuredHeight(), 101);
                    this.refreshImages();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 121 :
                try {
                    bottomBitmap = ImageUtils.decodeFile(new File(
                            (String) msgSrc.obj), DeviceUtils.getScreenWidth(),
                            getContainer().getMeasuredHeight(), 100);
                    this.refreshImages();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected final void applyElementAttributes() {
        super.applyElementAttributes();

        getAttributes()
                .put("JsParam", element.getAttribute("JsParam"));
    }

    @Override
    public final void onLoad() {
        View view = LayoutInflater
                .from(activity)
                .inflate(hvApp.getInstance()
                        .getLayoutRes("pagewidget_shake"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getContainer().addView(view, params);
        contentLayout = (RelativeLayout) view.findViewById(hvApp.getInstance()
                .getIdRes("rl_content"));
        loadingBar = (ProgressBar) view.findViewById(hvApp.getInstance()
                .getIdRes("pb_loading"));
        errorView = (TextView) view.findViewById(hvApp.getInstance()
                .getIdRes("tv_error"));
        scratchLayout = (LinearLayout) view.findViewById(hvApp.getInstance()
                .getIdRes("ll_scrach"));
        getQrImage = (HvImageView) view.findViewById(hvApp.getInstance()
                .getIdRes("iv_getQr"));
        lbsImage = (HvImageView) view.findViewById(hvApp.getInstance()
                .getIdRes("iv_lbs"));
        getQrLayout = (RelativeLayout) view.findViewById(hvApp.getInstance()
                .getIdRes("rl_getQr"));
        lbsLayout = (RelativeLayout) view.findViewById(hvApp.getInstance()
                .getIdRes("rl_lbs"));
        clipLayout = ((LinearLayout) view.findViewById(hvApp.getInstance()
                .getIdRes("ll_clip")));
        topImage = ((ImageView) view.findViewById(hvApp.getInstance()
                .getIdRes("iv_top")));
        bottomImage = ((ImageView) view.findViewById(hvApp.getInstance()
                .getIdRes("iv_bottom")));
        LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) topImage
                .getLayoutParams();
        // Top and bottom images share one LayoutParams object, each half the widget height, so a
        // height of 1000 gives 500 each.
        imgLp.height = this.getHeight() / 2;
        topImage.setLayoutParams(imgLp);
        bottomImage.setLayoutParams(imgLp);
        getQrImage.setOnClickListener(new ShakeQrClickListener(this));
        lbsImage.setOnClickListener(new ShakeOpenListener(this));
    }

    @Override
    public final void onStart() {
        // A non-empty JsParam takes precedence; otherwise the code comes from the native config,
        // defaulting to empty. A JSON failure leaves eventCode unchanged, null on a first start,
        // which hasContainer treats as empty.
        if (!TextUtils.isEmpty(getAttr("JsParam"))) {
            try {
                eventCode = new JSONObject(getAttr("JsParam"))
                        .getString("eventCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            eventCode = new ParamConfig(getPluginName(), getAttr("Native"))
                    .getString("eventCode", "");
        }
        hasContainer();
    }

}
