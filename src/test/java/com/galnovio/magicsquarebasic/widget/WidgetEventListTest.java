/*
 * Checks the event list page against the demo data: it lists only running events, and a tapped row
 * opens that event's page. The first test reads the first page of rows from the adapter, taps a
 * row, and checks the page that opens and the code written to the server's draws.json. The second
 * test inserts enough extra events to fill more than one page. It scrolls to the end of the first
 * page so the next page loads, then taps a row that exists only on that second page.
 */
package com.galnovio.magicsquarebasic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.AppRun;
import com.galnovio.magicsquarebasic.widgetObject.EventInfo;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetEventListTest {
    @Rule
    public final AppRun app = new AppRun();

    @Test
    public void aTappedEventOpensItsPageWithItsCode() throws Exception {
        app.start();
        app.open("main", "events");
        WidgetEventList list = (WidgetEventList) app.widget("EventList");
        ListView listView = list.listView;
        List<String> names = new ArrayList<String>();
        // Names come from the adapter rather than from views, so rows scrolled off screen are
        // still counted.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(((EventInfo) listView.getAdapter().getItem(i)).getName());
        }
        // running events (not deleted, active) newest first
        assertEquals("[Photo contest, Scratch card, Shake to win]", names.toString());
        assertTrue(AppRun.texts(listView).contains("Scratch card"));

        // Position 1 is the second row, "Scratch card", in the order asserted above.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        AppRun.settle();

        assertEquals("scratch", app.page().getPageName());
        assertTrue(AppRun.texts(app.widget("Title").getContainer()).contains("Scratch card"));
        // The tapped event's code must appear as the event of the first entry in the server's
        // draws.json.
        JSONArray draws = new JSONArray(new String(Files.readAllBytes(app.serverFile("draws.json").toPath()), "UTF-8"));
        assertEquals("SCRATCH01", draws.getJSONObject(0).getString("event"));
    }

    @Test
    public void aLongListLoadsItsNextPageAtItsEndAndATapThereOpensThatEvent() {
        app.start();
        // The events are written straight into the app's "basic" database before the events page
        // is opened, so the list's first query already sees them.
        SQLiteDatabase db = hvApp.getInstance().getDefaultDb().getDatabase("basic");
        // events 4 to 25 come after the three running demo events (older start, seq descending)
        for (int i = 4; i <= 25; i++) {
            // For i from 4 to 25, seq runs from 96 down to 75, giving the rows "Event 4" to "Event
            // 25" with codes EV4 to EV25. All of them are running: not deleted, active, and ending
            // in 2099. The demo events plus these 22 make 25 rows.
            db.execSQL("insert into event_mstr (seq, name, description, icon, start_date, end_date, code, event_type, deleted, acti)"
                    + " values (?, ?, '', '', '2023-01-01', '2099-12-31', ?, 'shake', 0, 1)", new Object[] {100 - i, "Event " + i, "EV" + i});
        }
        app.open("main", "events");
        WidgetEventList list = (WidgetEventList) app.widget("EventList");
        ListView listView = list.listView;
        // Only the first 20 of the 25 rows come with the first load.
        assertEquals(20, listView.getAdapter().getCount());

        // Selecting row 19, the last loaded one, reaches the list's end, which makes the widget
        // fetch the remaining 5 rows.
        listView.setSelection(19);
        AppRun.idleUntil(() -> listView.getAdapter().getCount() == 25);
        AppRun.settle();
        // The target row must be laid out before it can be clicked, so the list is scrolled to it
        // first.
        listView.setSelection(22);
        AppRun.settle();
        // A ListView has children only for visible rows, so the child index is the position minus
        // the first visible position. Position 22 holds "Event 23", because positions 0 to 2 hold
        // the demo events and position p from 3 onward holds "Event p+1".
        listView.performItemClick(listView.getChildAt(22 - listView.getFirstVisiblePosition()), 22, 22);
        AppRun.settle();

        // The inserted events all have the event_type 'shake', so the tap opens the shake page.
        assertEquals("shake", app.page().getPageName());
        assertTrue(AppRun.texts(app.widget("Title").getContainer()).contains("Event 23"));
    }
}
