/*
 * Robolectric tests of the photo upload widget. The first test writes a small JPEG and registers
 * Gallery as the media store so the picked image resolves to that file. It opens the upload page,
 * picks the photo through the dialog and the activity result, fills in subject and content, and
 * uploads. It then checks the toast, the disabled button, and the row and file stored in the
 * server's uploads.json. The second test opens an event the server refuses and checks that the
 * message is shown and no form can be opened.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galnovio.hvFrame.vm.PageAction;
import com.galnovio.magicsquarebasic.AppRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetUploadTest {
    @Rule public final AppRun app = new AppRun();

    @Test
    public void aPhotoPickedFromTheGalleryIsUploadedWithItsSubjectAndContent() throws Exception {
        // A blank 40 by 30 bitmap saved as JPEG at quality 90, so there is a real file to upload.
        File photo = File.createTempFile("cat", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Static so the provider instance Robolectric creates can read it.
        Gallery.path = photo.getPath();
        // Registers Gallery under the media store's authority, so the app's image queries go to
        // it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        app.start();
        app.open("main", "upload");
        WidgetUpload upload = (WidgetUpload) app.widget("Upload");
        // The loading bar goes away once the event check has returned.
        AppRun.idleUntil(() -> upload.loadingBar.getVisibility() == View.GONE);
        // The form opens only after the content area is tapped.
        app.tap(upload.contentLayout);
        assertEquals(View.VISIBLE, upload.mainLayout.getVisibility());

        app.tap(upload.photoView);
        // The first item of the photo dialog starts the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRun.settle();
        ShadowActivity.IntentForResult pick = shadowOf(app.activity()).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        shadowOf(app.activity()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        upload.subjectInput.setText("My cat");
        upload.contentInput.setText("Asleep on the sofa");
        app.tap(upload.uploadButton);

        assertEquals("Thank you, your photo was received.", ShadowToast.getTextOfLatestToast());
        // After a successful upload, the button is disabled against a second send.
        assertFalse(upload.uploadButton.isEnabled());
        JSONObject row = new JSONArray(new String(Files.readAllBytes(app.serverFile("uploads.json").toPath()), "UTF-8")).getJSONObject(0);
        assertEquals("UPLOAD01", row.getString("event"));
        assertEquals("My cat", row.getString("subject"));
        assertEquals("Asleep on the sofa", row.getString("content"));
        // Equal length means the server stored the whole photo.
        assertEquals(photo.length(), app.serverFile(row.getString("file")).length());
    }

    @Test
    public void anEventThatIsNotRunningShowsTheServersMessageAndNoForm() {
        app.start();
        PageAction open = new PageAction("local", "upload");
        open.setParam("{\"EventParam\":{\"eventCode\":\"OLD01\"}}");
        app.run(open);
        WidgetUpload upload = (WidgetUpload) app.widget("Upload");
        assertEquals("This event is not running.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, upload.loadingBar.getVisibility());
        // With no click listener, the form can never be opened.
        assertFalse(upload.contentLayout.hasOnClickListeners());
    }

    /** The device's media store: the picked image and the file it is in. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
