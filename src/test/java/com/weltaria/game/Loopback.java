/*
 * Helpers for the network tests: a real HTTP server on the loopback address, its base URL, and a
 * polling wait. The wait idles the Robolectric main looper so callbacks posted from background
 * threads can run.
 */
package com.weltaria.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** A server on 127.0.0.1 for the tests, and a wait that lets the main looper deliver answers. */
public class Loopback {

    public static HttpServer serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every request path, so a single handler serves all URLs.
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        // The chosen port is read back from the running server, so the URL is only valid after
        // serve.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs tasks that background threads posted to the main looper; the short sleep
            // gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met right at the deadline passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
