/*
 * Checks that a TickStore keeps one tick per key in the database it is given. A later setTick for
 * the same key overwrites the earlier one, and a second store on the same database reads the same
 * values back.
 */
package com.galnovio.hvFrame.dbsync;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TickStoreTest {

    @Test
    public void ticksAreKeptPerKeyAndSurviveANewStore() {
        SQLiteDatabase db = hvApp.getInstance().getDatabaseManager(1).getDatabase("basic");
        TickStore store = new TickStore(db);
        store.setTick("cache", 5);
        store.setTick("cache", 7);
        store.setTick("news_det", 3);

        TickStore reopened = new TickStore(db);
        assertEquals(7, reopened.getTick("cache"));
        // A key that was never set reads as 0.
        assertEquals(0, reopened.getTick("sync2"));
        Map expected = new HashMap();
        expected.put("cache", 7);
        expected.put("news_det", 3);
        // Only the two keys that were set appear, and cache holds 7, not the overwritten 5.
        assertEquals(expected, reopened.getAllTicks());
    }
}
