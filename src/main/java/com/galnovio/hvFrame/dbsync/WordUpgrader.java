/*
 * Downloads a key/value word list and replaces the contents of word_det with it, then starts the
 * next sync stages. upgrade sends a signed "dbword" request, and on success applyWords clears and
 * refills the table. It then sets progress to 30, starts the DbCache, TableSync and
 * IncrementalSync schedules, and saves the version. On a network error with progress enabled,
 * upgrade either retries itself recursively or exits the app.
 */
package com.galnovio.hvFrame.dbsync;

import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.http.HttpRequest;
import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class WordUpgrader
{
    private String tableName;
    /**
     * Counts recursive retries in upgrade; it is never reset, so the limit covers the whole life
     * of the instance.
     */
    private int retryCount;
    public DbInit dbHelper;

    public WordUpgrader(DbInit dbinit)
    {
        tableName = "word_det";
        retryCount = 0;
        dbHelper = dbinit;
        // The table is only created when missing; existing rows stay until applyWords clears them.
        if(!com.galnovio.hvFrame.logicCore.DbManager.tableExists(dbinit.getDatabase(), tableName))
        {
            StringBuffer sql = new StringBuffer();
            sql.append("create table ").append(tableName).append("(").append("word_seq INTEGER PRIMARY KEY AUTOINCREMENT,").append("word_key varchar(30) NOT NULL default ''").append(",").append("word_value varchar(100) NOT NULL default ''").append(")");
            dbinit.getDatabase().execSQL(sql.toString());
        }
        dbinit.getDatabase();
        SQLiteDatabase.releaseMemory();
    }

    private void applyWords(JSONObject jsonobject)
    {
        try
        {
            // The table is replaced only when stat is "1" and Data exists and is not the text
            // "[]"; otherwise the existing words are kept.
            if(jsonobject.has("stat") && "1".equals(jsonobject.getString("stat")) && jsonobject.has("Data") && !"[]".equals(jsonobject.getString("Data")))
            {
                try
                {
                    // A failed delete is only printed, and the inserts still run after it.
                    dbHelper.getDatabase().execSQL("delete from word_det");
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // Data must be a JSON object; any other type throws JSONException, which is caught
                // below and skips the inserts.
                JSONObject data = jsonobject.getJSONObject("Data");
                Iterator iterator = data.keys();
                while(iterator.hasNext())
                {
                    String s = (String)iterator.next();
                    // Values are stored through toString, so numbers and nested objects are saved
                    // as their JSON text.
                    String s1 = data.get(s).toString();
                    StringBuffer sql = new StringBuffer();
                    sql.append("insert into ").append(tableName).append("(word_key,word_value) values(?,?)");
                    dbHelper.getDatabase().execSQL(sql.toString(), new Object[] { s, s1 });
                }
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        // These steps sit outside the try, so progress, the three schedules and the version save
        // run even when the response held no usable data or failed to parse.
        dbHelper.getManager().setProgress(dbHelper.getUrl(), 30);
        (new DbCache(dbHelper)).startSchedule();
        (new TableSync(dbHelper)).startSchedule();
        (new IncrementalSync(dbHelper)).startSchedule();
        dbHelper.saveVersion();
    }

    protected final boolean needsUpgrade()
    {
        // True only when the stored word version is lower than the current one.
        return dbHelper.getOldWordVersion() < dbHelper.getWordVersion();
    }

    public final void upgrade()
    {
        try
        {
            URI uri = new URI(dbHelper.getUrl());
            HttpRequest httprequest = new HttpRequest(uri);
            httprequest.addParam("op", "dbword");
            httprequest.addParam("chk", DbManager.sign("dbword", dbHelper.getSalt()));
            httprequest.addParam("sid", dbHelper.getSid());
            httprequest.execute();
            if(!httprequest.hasNetworkError())
            {
                Logger.debug(getClass(), "WordUpgrade");
                applyWords(new JSONObject(httprequest.getBody()));
            } else
            {
                // With progress disabled, a network error ends the call silently and no later
                // stage is started.
                if(hvApp.getInstance().getDefaultDb().isProgressEnabled())
                {
                    // Error code -1 exits at once, without retrying.
                    if(httprequest.getErrorCode() == -1)
                    {
                        hvApp.getInstance().exitOnError();
                        return;
                    }
                    // retryCount values 0, 1 and 2 allow a retry, so at most four requests are
                    // made; the fourth failure exits.
                    if(retryCount <= 2)
                    {
                        retryCount++;
                        upgrade();
                        return;
                    } else
                    {
                        hvApp.getInstance().exitOnError();
                        return;
                    }
                }
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            // An unparseable body exits the app only when progress is enabled.
            if(hvApp.getInstance().getDefaultDb().isProgressEnabled())
            {
                hvApp.getInstance().exitOnError();
            }
            return;
        }
        catch(URISyntaxException urisyntaxexception)
        {
            // A malformed URL is only printed; progress, the schedules and the version save are
            // all skipped.
            urisyntaxexception.printStackTrace();
        }
    }
}
