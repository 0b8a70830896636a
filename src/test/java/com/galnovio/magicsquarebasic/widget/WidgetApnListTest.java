/*
 * Checks the inbox page: messages appear newest first, and a tap on a row switches its message
 * between two lines and unlimited lines. A long press opens a menu whose first list item removes
 * the message from both the list and the store. The list is read outside a real window, so
 * messages() settles the app and lays the list out at 480x800 before reading its children.
 * layout() is also used on the menu's list so that its items exist as children before one is
 * clicked.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.hvFrame.vm.store.ApnStore;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.PushTest;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The message inbox (page main/inbox). */
@RunWith(RobolectricTestRunner.class)
public class WidgetApnListTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void inboxShowsNewestFirstExpandsATappedRowAndDeletesALongPressedOne() throws Exception {
        app.start();
        // The inbox is expected to hold three messages: this awaited push, the one saved next, and
        // one more. The saved one is the newest, so it comes first.
        PushTest.awaitNotification("A coupon for you: 10% off your next purchase");
        new ApnStore().save(new JSONObject().put("ID", 9).put("goto_plugin", "main").put("goto_page", "news").put("alert", "Latest news"));
        app.open("main", "inbox");
        ListView list = (ListView) app.widget("ApnList").getContainer().getChildAt(0);
        assertEquals(Arrays.asList("Latest news", "New story: Summer sale, up to 30% off", "A coupon for you: 10% off your next purchase"),
                messages(list));
        // The date must have the shape of four digits, then two pairs of digits joined by dashes,
        // then a space and three pairs of digits joined by colons.
        assertTrue(text(list.getChildAt(0), "apn_date").getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The first tap expands row 1, and Integer.MAX_VALUE max lines means no limit. Calling
        // messages() again re-lays the list, so the rows read afterwards reflect the tap.
        list.performItemClick(list.getChildAt(1), 1, 1);
        messages(list);
        assertEquals(Integer.MAX_VALUE, text(list.getChildAt(1), "apn_content").getMaxLines());
        // A second tap on the same row folds it back to two lines.
        list.performItemClick(list.getChildAt(1), 1, 1);
        messages(list);
        assertEquals(2, text(list.getChildAt(1), "apn_content").getMaxLines());

        // A long press is simulated by asking the list for a context menu on row 0, the newest
        // message.
        list.showContextMenuForChild(list.getChildAt(0));
        AppRun.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Edit", "Delete", "Cancel"), AppRun.texts(menu.getWindow().getDecorView()));
        ListView items = listIn(menu.getWindow().getDecorView());
        layout(items);
        // Clicking the first item of the menu's list must remove the newest message from the
        // screen and leave two messages in the store.
        items.performItemClick(items.getChildAt(0), 0, 0);
        AppRun.settle();
        assertEquals(Arrays.asList("New story: Summer sale, up to 30% off", "A coupon for you: 10% off your next purchase"), messages(list));
        assertEquals(2, new ApnStore().loadAll().size());
    }

    /** The messages of the rows, in order (the list laid out as on screen). */
    private static java.util.List<String> messages(ListView list) {
        AppRun.settle();
        layout(list);
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), "apn_content").getText().toString());
        }
        return texts;
    }

    private static TextView text(View row, String id) {
        return (TextView) row.findViewById(hvApp.getInstance().getIdRes(id));
    }

    private static void layout(View view) {
        // An exact 480x800 size is used, because a ListView only creates its row children when it
        // is measured and laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Checking for ViewGroup in the loop condition makes a non-group leaf skip the loop and
        // return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
