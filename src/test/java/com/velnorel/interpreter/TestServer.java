package com.velnorel.interpreter;

import android.os.Looper;

import com.velnorel.interpreter.server.InterpreterServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server's replacement once per Robolectric sandbox on a free loopback port and points ConnectAction at it,
 * and waits for what the socket's threads do.
 */
public class TestServer {
    private static InterpreterServer server;

    public static synchronized InterpreterServer start() {
        if (server == null) {
            server = new InterpreterServer(0);
            server.start();
            try {
                if (!server.listening.await(10, TimeUnit.SECONDS))
                    throw new IllegalStateException("server did not start");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A test class with its own Robolectric sandbox starts its own server: point the app back at this one.
        System.setProperty("interpreter.server", "ws://127.0.0.1:" + server.getPort() + "/Interpreter/android");
        return server;
    }

    /**
     * Runs what is posted to the main looper until done holds, for at most 10 seconds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
