/*
 * Checks the photo preview page's share dialog. The test writes a real PNG into the app's
 * main/photo/ directory and opens local/dummypreview with that path. It then chooses each action
 * in turn: saving to the gallery, sending, and posting a message to Facebook. choose taps the
 * share button again each time, because each choice closes the dialog.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The photo preview page (local/dummypreview, as the photo page opens it after a capture): save, send, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPreviewTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void thePhotoIsSavedToTheGallerySentAndPostedToFacebook() throws Exception {
        app.start();
        File photo = new File(hvApp.getInstance().getAppDir("main/photo/"), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 120 x 160 PNG is enough for the preview to have a real file to save and
            // send.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PageAction open = new PageAction("local", "dummypreview");
        // The page expects the image path in its param as a JSON ImagePath field.
        open.setParam("{\"ImagePath\":\"" + photo.getAbsolutePath() + "\"}");
        app.run(open);
        WidgetShakeTest.emptyGallery();

        choose(0);
        assertEquals("QR code saved to the gallery", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver gallery = shadowOf(hvApp.getInstance().getContentResolver());
        // Saving inserts into the external images content URI, which the shadow resolver records
        // in order.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());

        choose(1);
        Intent send = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sending starts ACTION_SEND with the photo file's URI as the stream extra.
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        choose(2);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(message).getView()).setText("My photo");
        app.tap(message.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Shared to Facebook", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the preview's share button and one item of its dialog (save, e-mail, Facebook, cancel). */
    private void choose(int item) {
        app.tap(app.widget("DummyPreview").getContainer().findViewById(hvApp.getInstance().getIdRes("iv_share")));
        // Items 0 to 2 are save, e-mail and Facebook; the dialog is the latest one opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppRun.settle();
    }
}
