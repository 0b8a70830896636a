/*
 * Keeps integer counters keyed by string in the tick_det table, creating that table on
 * construction when it is missing. getTick reads one value and getAllTicks reads every row into a
 * map. setTick looks the key up first, then issues either an update or an insert. Every method
 * swallows exceptions, so a failure shows up as a 0 value, an incomplete map or a silently skipped
 * write.
 */
package com.galnovio.hvFrame.dbsync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.DbManager;

import java.util.HashMap;
import java.util.Map;

public final class TickStore
{
    /**
     * The database is supplied by the caller; nothing here closes it.
     */
    private SQLiteDatabase db;
    private String tableName;
    private String keyColumn;
    private String valueColumn;

    public TickStore(SQLiteDatabase sqlitedatabase)
    {
        tableName = "tick_det";
        keyColumn = "tick_key";
        valueColumn = "tick_value";
        db = sqlitedatabase;
        if(!DbManager.tableExists(db, tableName))
        {
            StringBuffer createSql = new StringBuffer();
            // The key column is not declared unique, so keeping one row per key depends on setTick
            // checking before it writes.
            createSql.append("create table ").append(tableName).append("(tick_seq INTEGER PRIMARY KEY AUTOINCREMENT,").append(keyColumn).append(" varchar(20) NOT NULL default '',").append(valueColumn).append(" int(11) NOT NULL default '0')");
            db.execSQL(createSql.toString());
        }
        SQLiteDatabase.releaseMemory();
        SQLiteDatabase.releaseMemory();
    }

    public final int getTick(String s)
    {
        // 0 is returned both for a missing key and for any exception, so callers cannot tell
        // either case from a stored 0.
        int j = 0;
        try
        {
            StringBuffer sql = new StringBuffer();
            sql.append("select tick_value from ").append(tableName).append(" where tick_key=?");
            // String.valueOf on a null key yields the text "null", so a null key is looked up as
            // that literal.
            Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(s) });
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    // If duplicate rows exist, the value comes from the first row the query
                    // returns.
                    j = cursor.getInt(cursor.getColumnIndex(valueColumn));
                }
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        catch(Exception exception) { }
        return j;
    }

    public final Map getAllTicks()
    {
        // The returned map is never null; it is empty when the table is empty or the query fails.
        HashMap<String, Integer> tickMap = new HashMap();
        try
        {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from ").append(tableName);
            Cursor cursor = db.rawQuery(sql.toString(), null);
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        String s2 = cursor.getString(cursor.getColumnIndex(keyColumn));
                        // When duplicate keys exist, a later row overwrites an earlier one in the
                        // map.
                        tickMap.put(s2, cursor.getInt(cursor.getColumnIndex(valueColumn)));
                    } while(cursor.moveToNext());
                }
                cursor.close();
            }
            SQLiteDatabase.releaseMemory();
        }
        catch(Exception exception) { }
        return tickMap;
    }

    public final void setTick(String s, int i)
    {
        try
        {
            StringBuffer sql = new StringBuffer();
            StringBuffer checkSql = new StringBuffer();
            checkSql.append("select tick_value from ").append(tableName).append(" where tick_key=?");
            Cursor cursor = db.rawQuery(checkSql.toString(), new String[] { String.valueOf(s) });
            // If the cursor is null, flag stays false and an insert is issued.
            boolean flag = false;
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    flag = true;
                    cursor.close();
                } else
                {
                    cursor.close();
                    flag = false;
                }
            }
            if(flag)
            {
                // The value is spliced in as an int literal while the key is bound, e.g.
                // setTick("sync", 5) runs: update tick_det set tick_value=5 where tick_key=? with
                // "sync".
                sql.append("update ").append(tableName).append(" set tick_value=").append(i).append(" where tick_key=?");
            } else
            {
                sql.append("insert into ").append(tableName).append("(tick_key,tick_value) values(?,").append(i).append(")");
            }
            Logger.info(getClass(), sql.toString());
            // Both statement shapes have exactly one placeholder, the key, so one bind argument
            // fits either branch.
            db.execSQL(sql.toString(), new Object[] { String.valueOf(s) });
            SQLiteDatabase.releaseMemory();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
