/*
 * Runs one content-version sync end to end against a local HttpServer that answers the form posts
 * the sync makes at /ver. The test points id_mstr at version "1" and that server's URL and seeds
 * two old pages. It then calls checkVersion, saveVersionItems and finishUpdate in that order.
 * After that it checks that pages, native params, resource URLs and the stored version all come
 * from the new content, and that a page missing from it is gone.
 */
package com.galnovio.hvFrame.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovio.hvFrame.device.FileUtils;
import com.galnovio.hvFrame.logicCore.hvApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitySyncManagerTest {
    private HttpServer server;
    /**
     * Holds the decoded form of the "version" request, so the test can check after checkVersion
     * what the client sent.
     */
    private final Map<String, String> versionRequest = new HashMap<String, String>();

    @After
    public void stopServer() {
        // The server is created inside the test, so it is only stopped here, after each test.
        server.stop(0);
    }

    @Test
    public void aNewContentVersionReplacesPagesAndParamsOfTheOldOne() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URL is stored.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ver", exchange -> {
            // The body is a url-encoded form, and its "op" field picks the answer; any other op
            // gets "{}".
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            String answer = "{}";
            if ("token".equals(form.get("op"))) {
                answer = "{\"token\":\"t1\"}";
            } else if ("register".equals(form.get("op"))) {
                answer = "{\"salt\":\"s1\"}";
            } else if ("version".equals(form.get("op"))) {
                versionRequest.putAll(form);
                // Version "2" with three items: a page for plugin main, a native entry whose
                // content is itself an escaped JSON string, and a res item carrying only a url.
                answer = "{\"RetCode\":1,\"version\":\"2\",\"content\":["
                        + "{\"folder\":\"pages\",\"plugin\":\"main\",\"name\":\"index.xml\",\"content\":\"<Page><Layout>full</Layout></Page>\"},"
                        + "{\"folder\":\"native\",\"plugin\":\"main\",\"name\":\"home\",\"content\":\"{\\\"cols\\\":\\\"4\\\",\\\"title\\\":\\\"Bob's\\\"}\"},"
                        + "{\"folder\":\"res\",\"name\":\"logo.png\",\"url\":\"http://127.0.0.1/logo.png\"}]}";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // The content length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();

        hvApp app = hvApp.getInstance();
        EntitySyncManager esm = app.getDefaultDb();
        int id = esm.getEntityId();
        SQLiteDatabase db = app.getSqliteDb();
        db.execSQL("update id_mstr set id_version=?, id_appurl=? where id=?",
                new Object[] { "1", "http://127.0.0.1:" + server.getAddress().getPort() + "/ver", id });
        // "index" exists at version 1 and is replaced by the new content; "gone" is absent from
        // it, and the test later expects "" for it.
        db.execSQL("insert into pg_mstr (id,pg_plugin,pg_pagename,pg_content,version) values (?,?,?,?,?)",
                new Object[] { id, "main", "index", "<Page><Layout>old</Layout></Page>", "1" });
        db.execSQL("insert into pg_mstr (id,pg_plugin,pg_pagename,pg_content,version) values (?,?,?,?,?)",
                new Object[] { id, "main", "gone", "<Page/>", "1" });

        assertTrue(esm.checkVersion());
        assertEquals("2", esm.getVersion());
        assertEquals("1", versionRequest.get("ver"));
        // chk is the first 6 hex characters of md5(devCode + "s1" + "version"), where "s1" is the
        // salt the register answer returned.
        assertEquals(FileUtils.md5Hex((versionRequest.get("devCode") + "s1version").getBytes()).substring(0, 6),
                versionRequest.get("chk"));
        esm.saveVersionItems();
        esm.finishUpdate();

        assertEquals("<Page><Layout>full</Layout></Page>", esm.getPageContent("index", "main"));
        assertEquals("", esm.getPageContent("gone", "main"));
        // Reads the native "home" item saved as a param; the string "4" comes back as the int 4.
        ParamConfig home = new ParamConfig("main", "home");
        assertEquals(4, home.getInt("cols", 0));
        assertEquals("Bob's", home.getString("title", ""));
        assertEquals("http://127.0.0.1/logo.png", esm.getResFileUrl("logo.png"));
        // finishUpdate has written the new version "2" into id_mstr.
        Cursor c = db.rawQuery("select id_version from id_mstr where id=" + id, null);
        c.moveToFirst();
        assertEquals("2", c.getString(0));
        c.close();
    }

    /**
     * Splits on '&' and decodes each side. A pair without '=' or with an empty key (eq == 0) is
     * skipped, and a repeated key keeps its last value.
     */
    private static Map<String, String> parse(String form) throws java.io.IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
