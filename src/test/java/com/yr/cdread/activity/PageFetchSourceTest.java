/*
 * A JDK HttpServer on a free port serves a small UTF-8 HTML page at /book. A PageFetchSource for
 * that URL is wrapped in an RxJava Single, and the test checks that it emits only the inner HTML
 * of the body. The server is stopped in finally, whatever the outcome.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import io.reactivex.Single;

public class PageFetchSourceTest {

    @Test
    public void fetchesTheBodyHtmlOfAPage() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = "<html><head><title>t</title></head><body><p>第一章</p></body></html>".getBytes(StandardCharsets.UTF_8);
        server.createContext("/book", exchange -> {
            // The charset in the header tells the client to decode the Chinese text as UTF-8.
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/book";
            Object html = Single.create(new PageFetchSource(url)).blockingGet();
            assertEquals("<p>第一章</p>", html);
        } finally {
            server.stop(0);
        }
    }
}
