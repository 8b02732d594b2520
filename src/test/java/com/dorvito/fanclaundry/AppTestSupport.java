package com.dorvito.fanclaundry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dorvito.fanclaundry.constants.GlobalConstants;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/**
 * Shared by the tests that run the app against the backend stand-in: the server runs once per test
 * JVM on the port that the app's base_url setting names.
 */
public abstract class AppTestSupport {
    private static BackendServer sServer;

    /** The app's double-click guard keeps its last click time across tests: each starts afresh. */
    @Before
    @After
    public void resetClickGuard() {
        GlobalConstants.LAST_CLICK_TIME_STAMP = 0;
    }

    protected static synchronized BackendServer server() {
        // Another test JVM on this machine may hold the port: wait for it (bounded).
        long end = System.currentTimeMillis() + 900_000;
        while (sServer == null) {
            try {
                sServer = BackendServer.start(8089);
            } catch (java.io.UncheckedIOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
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
