package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetGallery_RotateTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void theRotationTurnsByItsTimerAndByADragAndATapRunsTheShownPicturesActionOnly() {
        app.start();
        Screen.tapText(app, "Galleries");
        Screen.tapText(app, "Rotate");
        WidgetGallery_Rotate rotate = (WidgetGallery_Rotate) app.widget("Gallery_Rotate");
        AppRun.idleUntil(() -> rotate.imageView.isShown());
        assertFalse(rotate.container4.isShown());
        // play.auto 1 turns to the last picture and stops there
        AppRun.idleUntil(() -> rotate.selectedIndex == 3 && !rotate.autoPlaying);

        // the last picture names no page to open (the one before it, shown just before, does)
        touch(rotate.imageView, 0);
        assertFalse(app.control().isShowing());
        assertEquals(3, rotate.selectedIndex);

        // a drag to the right by one step (half the width for 4 pictures) turns back one picture
        touch(rotate.imageView, rotate.imageView.getWidth() / 2f + 1);
        assertEquals(2, rotate.selectedIndex);
        assertFalse(app.control().isShowing());
        // a tap on it pops its html page over the gallery
        touch(rotate.imageView, 0);
        assertTrue(app.control().isShowing());
    }

    @Test
    public void aReturnToTheGalleryKeepsItsPace() {
        app.start();
        // a looping gallery (play.auto 2) at speed 3 turns one picture each 333 ms
        hvApp.getInstance().getSqliteDb().execSQL("update param_det set param_content=replace(param_content, '\"auto\": 1', '\"auto\": 2')"
                + " where param_name='gallery_rotate'");
        Screen.tapText(app, "Galleries");
        Screen.tapText(app, "Rotate");
        WidgetGallery_Rotate rotate = (WidgetGallery_Rotate) app.widget("Gallery_Rotate");
        assertEquals(2, rotate.autoPlay);
        long start = 0;
        for (int visit = 0; visit < 3; visit++) {
            app.open("main", "index");
            // pictures turned since the return, and the one shown
            int[] turns = {0, rotate.selectedIndex};
            start = System.currentTimeMillis();
            app.control().goBack();
            AppRun.idleUntil(() -> {
                turns[0] += (rotate.selectedIndex - turns[1] + 4) % 4;
                turns[1] = rotate.selectedIndex;
                return turns[0] >= 3;
            });
        }
        // three turns take three periods, after the third return as on the first
        assertTrue(System.currentTimeMillis() - start >= 3 * 333 - 10);
    }

    /** A finger down on the picture's left part, moved right by dx (0: a tap) and lifted. */
    private static void touch(View image, float dx) {
        float x = image.getWidth() / 4f;
        float y = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y, 0));
        AppRun.settle();
    }
}
