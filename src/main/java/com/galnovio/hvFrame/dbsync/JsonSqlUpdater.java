/*
 * Writes a JSON array of row objects into one SQLite table. flush walks the records in order and
 * hands each one to applyRecord. applyRecord either runs an immediate delete by seq or appends the
 * row to the shared sqlBuffer statement. After the loop, flush runs that statement once if any row
 * was appended, then releases SQLite memory and nulls every reference, so an instance serves a
 * single flush.
 */
package com.galnovio.hvFrame.dbsync;

import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSqlUpdater
{
    private DbInit dbHelper;
    /**
     * Holds one statement built up across applyRecord calls; only the first appended row
     * contributes the column list.
     */
    private StringBuffer sqlBuffer;
    private boolean finished;
    /**
     * False until the first non-deleted row writes the "replace into" prefix; later rows append
     * "union all select" instead.
     */
    private boolean headerWritten;
    private JSONArray records;
    private String tableName;

    public JsonSqlUpdater(DbInit dbinit, String s, JSONArray jsonarray)
    {
        records = new JSONArray();
        sqlBuffer = new StringBuffer();
        headerWritten = false;
        finished = false;
        dbHelper = dbinit;
        tableName = s;
        records = jsonarray;
    }

    // Deleted records are removed right away; all others are batched into one "replace into ... select ... union all select ..." statement.
    private void applyRecord(JSONObject jsonobject)
        throws JSONException
    {
        StringBuffer keysBuffer = new StringBuffer();
        StringBuffer valuesBuffer = new StringBuffer();
        HashMap<String, Object> valueMap = new HashMap();
        HashMap<Object, String> orderMap = new HashMap();
        Iterator iterator = jsonobject.keys();
        int i = 0;
        while(iterator.hasNext()) {
            String s = (String)iterator.next();
            // Column names are wrapped in double quotes with inner double quotes doubled; the
            // trailing comma is cut off later by substring(0, length - 1).
            keysBuffer.append("\"").append(s.replace("\"", "\"\"")).append("\",");
            // Each non-null value becomes a single-quoted SQL literal with quotes doubled, so O'Neil
            // becomes 'O''Neil'. Numbers go in as text too; JSON null becomes SQL NULL.
            if(jsonobject.isNull(s))
                valuesBuffer.append("null,");
            else
                valuesBuffer.append("'").append(jsonobject.get(s).toString().replace("'", "''")).append("',");
            orderMap.put(i, s);
            // Raw values are kept so the deleted and seq fields can be read after the loop.
            valueMap.put(s, jsonobject.get(s));
            i++;
        }
        // Only a deleted value that parses to the integer 1 counts, so "1" and 1 delete while "0"
        // is upserted; a non-numeric value throws NumberFormatException out through flush.
        if(valueMap.get("deleted") != null && Integer.valueOf(valueMap.get("deleted").toString()).intValue() == 1)
        {
            int j = FileUtils.getIntFromMap(valueMap, "seq", 0);
            try
            {
                StringBuffer delBuffer = new StringBuffer();
                delBuffer.append("delete from ").append(tableName).append(" where seq=").append(j);
                dbHelper.getDatabase().execSQL(delBuffer.toString());
                return;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return;
            }
        }
        if(!headerWritten)
        {
            // The column list comes from the first upserted row only, and later rows are unioned
            // by position, so every record must list its keys in the same order for its values to
            // land in the right columns.
            sqlBuffer.append("replace into ").append(tableName).append("(").append(keysBuffer.substring(0, keysBuffer.length() - 1)).append(") select ");
            headerWritten = true;
        } else
        {
            sqlBuffer.append(" union all select ");
        }
        // For example, {a:1,b:2} then {a:3,b:4} build: replace into t("a","b") select '1','2'
        // union all select '3','4'.
        sqlBuffer.append(valuesBuffer.substring(0, valuesBuffer.length() - 1));
    }

    public final void flush()
        throws JSONException
    {
        Logger.debug(getClass(), (new StringBuilder(String.valueOf(tableName))).append(": start update").toString());
        int i = records.length();
        for(int j = 0; j < i; j++)
        {
            applyRecord(records.getJSONObject(j));
        }

        // If the array was empty or every row was a delete, no replace statement runs.
        if(headerWritten)
        {
            headerWritten = false;
            dbHelper.getDatabase().execSQL(sqlBuffer.toString());
        }
        dbHelper.getDatabase();
        SQLiteDatabase.releaseMemory();
        finished = true;
        records = null;
        sqlBuffer = null;
        tableName = null;
        dbHelper = null;
    }

    public final boolean isFinished()
    {
        return finished;
    }
}
