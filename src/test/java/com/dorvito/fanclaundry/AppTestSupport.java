package com.dorvito.fanclaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.dorvito.fanclaundry.constants.GlobalConstants;
import com.dorvito.fanclaundry.user.activities.AuthenticationActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Shared by the tests that run the app against the backend stand-in: the server runs once per test
 * JVM on the port that the app's base_url setting names.
 */
public abstract class AppTestSupport {
    protected static final String PASSWORD = "secret123";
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

    /**
     * A new account, registered and verified on the stand-in as the sign-up and OTP screens do
     * (those screens are the sign-in tests' own), then logged in through the login screen: the home
     * screen that login opens. address is the sign-up address as JSON, or "null".
     */
    protected static ActivityController<HomeActivity> logInNewAccount(String email, String address) {
        post("/api/user/register", "{\"auth\":{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"},"
                + "\"name\":{\"userName\":\"Test User\"},\"phone\":\"2125550100\",\"address\":" + address + "}");
        post("/api/user/verify", "{\"email\":\"" + email + "\",\"otp\":\"" + server().lastOtp(email) + "\"}");
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(PASSWORD);
        SystemClock.sleep(600); // past the app's double-click guard
        login.findViewById(R.id.custom_text_view).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    private static void post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
