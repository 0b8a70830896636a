/*
 * Checks the camera page. A before step registers two cameras with the Robolectric camera shadow.
 * The test then drives the preview surface by hand and swipes the frame overlay to the next frame.
 * It switches cameras and captures, then checks that the preview page opens with a saved image.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class WidgetPhotoTest {
    @Rule public final AppRun app = new AppRun();

    @Before
    public void cameras() {
        // the device's cameras: 0 at the back, 1 at the front
        for (int id = 0; id < 2; id++) {
            // The ids match Camera.CameraInfo's constants, CAMERA_FACING_BACK 0 and
            // CAMERA_FACING_FRONT 1, so id 0 is the back camera and id 1 the front.
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @Test
    public void aCaptureUnderTheSwipedFrameOpensThePreviewPageWithTheMergedImage() throws Exception {
        app.start();
        app.open("main", "photo");
        WidgetPhoto photo = (WidgetPhoto) app.widget("Photo");
        SurfaceView preview = photo.getContainer().findViewById(hvApp.getInstance().getIdRes("preview_view"));
        // The shadow surface holder does not create a surface, so each registered callback is told
        // of a 480 x 800 surface. Only then does the widget start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, 480, 800);
        }
        assertTrue(shadowOf(photo.camera).isPreviewing());
        View frame = photo.getContainer().findViewById(hvApp.getInstance().getIdRes("viewfinder_view"));
        Drawable firstFrame = frame.getBackground();
        // The first frame's image is set as the viewfinder's background.
        assertNotNull(firstFrame);
        swipeLeft(frame);
        assertEquals(1, photo.currentIndex);
        // The swipe moves to frame 1, which puts a different drawable behind the viewfinder.
        assertNotSame(firstFrame, frame.getBackground());

        app.tap(photo.getContainer().findViewById(hvApp.getInstance().getIdRes("iv_set")));
        // The switch button reopens the camera with id 1, the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(photo.camera).isPreviewing());

        app.tap(photo.getContainer().findViewById(hvApp.getInstance().getIdRes("iv_camera")));
        // The capture waits for autofocus, so the shadow's focus callback is fired with success to
        // let the picture be taken.
        shadowOf(photo.camera).invokeAutoFocusCallback(true, photo.camera);
        AppRun.settle();
        assertEquals("dummypreview", app.page().getPageName());
        // The preview page's extra data is JSON whose ImagePath names the merged image file, which
        // must not be empty.
        File image = new File(new JSONObject(app.page().getExtraData()).getString("ImagePath"));
        assertTrue(image.length() > 0);
    }

    /**
     * A 300 px drag to the left at constant height (x from 400 to 250 to 100, y 300) over 40 ms.
     * settle() then lets the widget react.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        AppRun.settle();
    }
}
