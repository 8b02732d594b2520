package com.dorvito.fanclaundry.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.user.activities.AuthenticationActivity;
import com.dorvito.fanclaundry.user.activities.HomeActivity;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.SocketServer;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends AppTestSupport {
    private static SocketServer sSocketServer;

    /** The socket stand-in on the port of the app's socket_url setting, once per JVM. */
    private static synchronized SocketServer socketServer() {
        if (sSocketServer == null) {
            sSocketServer = SocketServer.start(8095);
        }
        return sSocketServer;
    }

    @Test
    public void startedServiceSavesItsSocketThenEachLocation() {
        SocketServer sockets = socketServer();
        logIn("location-" + System.nanoTime() + "@example.com");
        String userId = new SharedPrefClass().getId();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent(app, LocationService.class)).create().startCommand(0, 1).startCommand(0, 2).get();
        waitFor(() -> !locations.getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        waitFor(() -> mine(sockets, userId).size() == 2);

        List<SocketServer.Event> events = mine(sockets, userId);
        assertEquals("saveSocket", events.get(0).name);
        assertEquals(userId, ((Map<?, ?>) events.get(0).data).get("id"));
        assertTrue(events.get(0).authorization.startsWith(new SharedPrefClass().getToken()));
        assertEquals("saveLastLocation", events.get(1).name);
        assertEquals(Arrays.asList(77.25, 12.5), ((Map<?, ?>) events.get(1).data).get("location"));
    }

    /** The events the stand-in received for this user (saveSocket by id, saveLastLocation by agentId). */
    private static List<SocketServer.Event> mine(SocketServer sockets, String userId) {
        return sockets.events().stream().filter(e -> e.data instanceof Map
                && (userId.equals(((Map<?, ?>) e.data).get("id")) || userId.equals(((Map<?, ?>) e.data).get("agentId"))))
                .collect(Collectors.toList());
    }

    /** Signs a new account up on the stand-in, then logs in through the login screen and opens home. */
    private static void logIn(String email) {
        post("/api/user/register", "{\"auth\":{\"email\":\"" + email + "\",\"password\":\"Secret123\"},"
                + "\"name\":{\"userName\":\"Runner\"},\"phone\":\"" + (System.nanoTime() % 1_000_000_000L) + "\"}");
        post("/api/user/verify", "{\"email\":\"" + email + "\",\"otp\":\"" + server().lastOtp(email) + "\"}");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Fragment login = auth.getSupportFragmentManager().findFragmentById(R.id.login_frame);
        ((EditText) login.requireView().findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) login.requireView().findViewById(R.id.password_edit_text)).setText("Secret123");
        SystemClock.sleep(1000); // past the app's double-click guard, which counts from boot
        login.requireView().findViewById(R.id.custom_text_view).performClick();
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Robolectric.buildActivity(HomeActivity.class, shadowOf(auth).getNextStartedActivity()).setup();
        waitFor(() -> !new SharedPrefClass().getId().isEmpty());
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
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
