package com.galnovio.hvFrame.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestTest {
    private HttpServer server;
    private String base;
    private volatile String method, query, contentType, body;
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
            byte[] answer = "{\"stat\":\"1\",\"Msg\":\"好\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api?v=1";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsTheFormAgainWithAReplacedParam() throws Exception {
        HttpRequest req = new HttpRequest(new URI(base));
        req.addParam("op", "token");
        req.addParam("name", "张三 & co");
        req.addParam("apnToken", null);
        req.execute();
        assertEquals("POST", method);
        assertEquals("v=1", query);
        assertEquals("op=token&name=张三 & co&apnToken=", URLDecoder.decode(new String(body.getBytes("ISO-8859-1"), "UTF-8"), "UTF-8"));
        assertFalse(req.hasNetworkError());
        assertEquals("{\"stat\":\"1\",\"Msg\":\"好\"}", req.getBody());

        req.addParam("op", "register");
        req.execute();
        assertTrue(body.startsWith("op=register&name="));
    }

    @Test
    public void getPutsTheParamsInTheQuery() throws Exception {
        HttpRequest req = new HttpRequest(new URI(base));
        req.addParam("op", "rss");
        req.doGet();
        assertEquals("GET", method);
        assertEquals("v=1&op=rss", query);
        assertArrayEquals("{\"stat\":\"1\",\"Msg\":\"好\"}".getBytes("UTF-8"), req.getResponseBytes());
    }

    @Test
    public void aFileMakesTheBodyMultipart() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 0 });
        out.close();
        HttpRequest req = new HttpRequest(new URI(base));
        req.addParam("op", "update");
        req.addFile(photo.getPath(), "photo");
        req.execute();
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"op\"\r\n\r\nupdate\r\n"));
        assertTrue(body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
        assertTrue(body.contains("\r\n\r\n\u0089PNG\u0000\r\n--"));
        assertFalse(req.hasNetworkError());
    }

    @Test
    public void failuresGiveTheStatusOrMinusOneWithoutConnection() throws Exception {
        status = 500;
        HttpRequest req = new HttpRequest(new URI(base));
        req.execute();
        assertTrue(req.hasNetworkError());
        assertEquals(500, req.getErrorCode());

        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        req = new HttpRequest(new URI("http://127.0.0.1:" + closedPort + "/api"));
        req.execute();
        assertTrue(req.hasNetworkError());
        assertEquals(-1, req.getErrorCode());
        assertEquals("", req.getBody());
    }
}
