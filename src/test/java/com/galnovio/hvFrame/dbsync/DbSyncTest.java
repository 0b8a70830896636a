/*
 * Runs the real database setup and sync classes against a local HTTP server. The server reads the
 * op field from each form-encoded request body, records it in ops, and replies with the JSON
 * stored for that op in answers. When none is stored, it replies with an empty successful Data
 * array. Each test fills answers before calling initDb, because the calls that follow dbinit are
 * made inside init.
 */
package com.galnovio.hvFrame.dbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovio.hvFrame.logicCore.DbManager;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A database's first-run setup and its syncs, against a data server that answers each op as the test says. */
@RunWith(RobolectricTestRunner.class)
public class DbSyncTest {
    /**
     * Created inside initDb and stopped after each test.
     */
    private HttpServer server;
    private final Map<String, String> answers = new HashMap<String, String>();
    /**
     * Synchronized because the server's handler thread appends to it while the test thread reads
     * it.
     */
    private final List<String> ops = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void anUpgradeWhoseStatementFailsKeepsTheOldVersionSoTheNextStartAsksAgain() throws Exception {
        // The first statement succeeds and the second alters a table that does not exist, so the
        // upgrade to version 2 stops part way.
        answers.put("dbsql", "{\"stat\":1,\"Data\":[\"create table news_det (seq integer primary key)\","
                + "\"alter table missing_det add column title text\"]}");
        DbInit init = initDb();

        // The table made before the failure stays. The recorded version is still 0 rather than the
        // 2 that dbinit announced.
        assertTrue(DbManager.tableExists(init.getDatabase(), "news_det"));
        assertEquals(0, init.getOldDbVersion());
    }

    @Test
    public void syncGoesOnAtTheNextTimerRunAfterRowsThatCouldNotBeWritten() throws Exception {
        answers.put("dbsql", "{\"stat\":1,\"Data\":[\"create table ad_det (seq integer primary key, name text)\"]}");
        // The row carries a title column that ad_det lacks, so writing it fails.
        answers.put("dbsync2", "{\"stat\":1,\"Data\":{\"ad_det\":[{\"seq\":1,\"title\":\"no such column\"}]}}");
        IncrementalSync sync = new IncrementalSync(initDb());
        sync.request();
        new IncrementalSyncTask(sync).run();

        // One dbsync2 comes from request and a second from the task run afterwards, so the failed
        // write did not stop the later sync.
        assertEquals(2, Collections.frequency(ops, "dbsync2"));
    }

    /** Sets up the database "synced" as the app does on its first run; its timers stay off. */
    private DbInit initDb() throws Exception {
        answers.put("dbinit", "{\"stat\":1,\"Data\":{\"dbname\":\"synced\",\"dbversion\":2,\"tables\":[],\"tables_cache\":[],"
                + "\"interval_sync\":-1,\"interval_cache\":-1}}");
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/db", exchange -> {
            // The op must start the body or follow an &, so a field whose name only ends in op is
            // not taken for it. A body with no op is recorded as an empty string.
            Matcher op = Pattern.compile("(?:^|&)op=(\\w+)").matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            ops.add(op.find() ? op.group(1) : "");
            // Looks up the answer for the op that was just recorded.
            String answer = answers.containsKey(ops.get(ops.size() - 1)) ? answers.get(ops.get(ops.size() - 1)) : "{\"stat\":1,\"Data\":[]}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        DbInit init = new DbInit(hvApp.getInstance().getDefaultDb().getEntityId());
        init.init("http://127.0.0.1:" + server.getAddress().getPort() + "/db");
        return init;
    }
}
