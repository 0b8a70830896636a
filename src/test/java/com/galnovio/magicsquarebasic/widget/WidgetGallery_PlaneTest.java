/*
 * Checks that the plane gallery lays out all four pictures of its gallery at once, each with a
 * title and a description, and that the pictures themselves load later.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;

import com.galnovio.magicsquarebasic.AppRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetGallery_PlaneTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void everyPictureOfTheGalleryIsLaidOutWithItsTitleAndDescription() {
        app.start();
        Screen.tapText(app, "Galleries");
        Screen.tapText(app, "Plane");
        WidgetGallery_Plane plane = (WidgetGallery_Plane) app.widget("Gallery_Plane");
        // The texts come in layout order, a title and then its description for each picture, as
        // listed by the test.
        assertEquals(Arrays.asList("Coffee", "Coffee - picture 1 of gallery 2", "Tea", "Tea - picture 2 of gallery 2",
                "Cake", "Cake - picture 3 of gallery 2", "Bread", "Bread - picture 4 of gallery 2"),
                AppRun.texts(plane.getContainer()));
        // The pictures load asynchronously, so the test waits until four of them are in the
        // container.
        AppRun.idleUntil(() -> Screen.pictures(plane.getContainer()) == 4);
    }
}
