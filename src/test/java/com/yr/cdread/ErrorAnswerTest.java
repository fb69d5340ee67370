package com.yr.cdread;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.yr.cdread.activity.KotlinTestActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import server.LocalApiServer;

/** A server that answers every call with an error: the start still ends and screens open. */
@RunWith(RobolectricTestRunner.class)
public class ErrorAnswerTest {

    private static HttpServer server;

    @BeforeClass
    public static void startFailingServer() throws Exception {
        // Both servers bind port 8866, so the shared one has to release it first.
        LocalApiServer.stop();
        byte[] answer = "{\"code\":500,\"msg\":\"维护中\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
        // Binding is retried once a second while the old socket still holds the port; after 181
        // failed sleeps (about three minutes) the BindException propagates.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8866), 0);
            } catch (java.net.BindException e) {
                if (tries > 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        server.createContext("/", exchange -> {
            // The HTTP status is 200, so the failure shows only in the JSON code field.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopFailingServer() {
        server.stop(0);
    }

    @Test
    public void errorAnswersLeaveTheAppUsable() throws Exception {
        AppContextTest.awaitStart();
        // awaitStart returns even though the start calls failed; the objects they would have
        // filled stay null.
        assertNull(AppContext.getInstance().getUserInfo());
        assertNull(AppContext.getInstance().getCommonConfig());
        assertFalse(Robolectric.buildActivity(KotlinTestActivity.class).setup().get().isFinishing());
    }
}
