package com.torvaza.nxexcursions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import bookingserver.BookingServer;

/** Runs each test against the booking-server stand-in on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test in a class. It is started once on port 0, so parallel runs never clash
     * on a fixed port.
     */
    static HttpServer server;
    HttpServer answering;
    ServerSocket silent;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BookingServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAtServer() {
        // This runs before each test, so a prefix left over from answer() or stall() in an earlier
        // test never carries into the next.
        constant.prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopOthers() throws IOException {
        // Per-test servers are closed here so their ports are released. Each is null unless the
        // test called answer() or stall().
        if (answering != null) answering.stop(0);
        if (silent != null) silent.close();
    }

    /** Points the app at a server of its own that answers every request with this status and body. */
    void answer(int status, String body) throws IOException {
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        constant.prefix = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
    }

    /** Points the app at a port that takes connections and never answers. */
    void stall() throws IOException {
        // Backlog 50: the OS accepts the connection but nothing ever reads it. A request therefore
        // hangs until the client's own timeout.
        silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        constant.prefix = "http://127.0.0.1:" + silent.getLocalPort() + "/";
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(constant.mypref, Context.MODE_PRIVATE);
    }

    /** Lets the main looper deliver the replies until done, for at most 10 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 10 s in nanoseconds: 10 × 1,000,000,000.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.call()) {
            // The deadline is checked before each sleep, so a condition that never holds fails the
            // test instead of hanging it.
            assertTrue("timed out", System.nanoTime() < deadline);
            Thread.sleep(10);
            // Under Robolectric, replies posted to the main looper run only when it is idled here.
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
