/*
 * Feeds one JSON batch of four rows into a news_det table that already holds two rows. After a
 * single flush, it checks which rows remain and what they contain.
 */
package com.galnovio.hvFrame.dbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSqlUpdaterTest {

    @Test
    public void syncedRowsReplaceByKeyAndDeletedRowsGoBySeq() throws Exception {
        DbInit init = new DbInit(1);
        init.setDbName("basic");
        SQLiteDatabase db = init.getDatabase();
        db.execSQL("create table news_det(seq integer primary key, title varchar, deleted int)");
        db.execSQL("insert into news_det values(1, 'stale', 0)");
        db.execSQL("insert into news_det values(2, 'withdrawn', 0)");

        // Row 1 replaces the stale title by key, and the apostrophe must survive. Row 2 has
        // deleted set to 1, so the existing row goes. Row 3 gives deleted as a string and is still
        // inserted. Row 4 brings a null title.
        JsonSqlUpdater updater = new JsonSqlUpdater(init, "news_det", new JSONArray(
                "[{\"seq\":1,\"title\":\"O'Neil\",\"deleted\":0},"
                + "{\"seq\":2,\"deleted\":1},"
                + "{\"seq\":3,\"title\":\"new\",\"deleted\":\"0\"},"
                + "{\"seq\":4,\"title\":null,\"deleted\":0}]"));
        updater.flush();

        assertTrue(updater.isFinished());
        Cursor c = db.rawQuery("select seq, title from news_det order by seq", null);
        assertTrue(c.moveToNext());
        assertEquals(1, c.getInt(0));
        assertEquals("O'Neil", c.getString(1));
        assertTrue(c.moveToNext());
        assertEquals(3, c.getInt(0));
        assertEquals("new", c.getString(1));
        assertTrue(c.moveToNext());
        // This fourth row is row 4, stored with its title null. Its seq is not checked.
        assertTrue(c.isNull(1));
        assertFalse(c.moveToNext());
        c.close();
    }
}
