package com.dorvito.fanclaundry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared by the tests that run the app against the backend stand-in: the server runs once per test
 * JVM on the port that the app's base_url setting names.
 */
public abstract class AppTestSupport {
    private static BackendServer sServer;

    protected static synchronized BackendServer server() {
        if (sServer == null) {
            sServer = BackendServer.start(8089);
        }
        return sServer;
    }

    /** Idles the main looper (where Retrofit delivers replies) until the condition holds, at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
