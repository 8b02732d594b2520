/*
 * Starts LocationService under Robolectric for a newly logged-in user. A socket server that
 * records events checks that the service first sends saveSocket with the user id and token, then
 * saveLastLocation for a simulated GPS fix. That server is shared across tests in the JVM, so
 * events are filtered to the current user before they are counted or ordered.
 */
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

import com.dorvito.fanclaundry.AppTestSupport;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.SocketServer;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends AppTestSupport {
    /**
     * Static so one server on one port serves every test in the JVM.
     */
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
        // nanoTime makes the address unique, so events from earlier runs on the shared server
        // never match this user.
        logIn("location-" + System.nanoTime() + "@example.com");
        String userId = new SharedPrefClass().getId();
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled GPS provider let the service register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Started twice, yet exactly one saveSocket is expected next to the location event.
        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent(app, LocationService.class)).create().startCommand(0, 1).startCommand(0, 2).get();
        // A fix simulated before any listener exists would be lost.
        waitFor(() -> !locations.getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        // Two events: the socket save and one location.
        waitFor(() -> mine(sockets, userId).size() == 2);

        List<SocketServer.Event> events = mine(sockets, userId);
        assertEquals("saveSocket", events.get(0).name);
        assertEquals(userId, ((Map<?, ?>) events.get(0).data).get("id"));
        // startsWith lets the header hold more than the bare token.
        assertTrue(events.get(0).authorization.startsWith(new SharedPrefClass().getToken()));
        assertEquals("saveLastLocation", events.get(1).name);
        // The location is sent as [longitude, latitude]: 77.25, then 12.5.
        assertEquals(Arrays.asList(77.25, 12.5), ((Map<?, ?>) events.get(1).data).get("location"));
    }

    /** The events the stand-in received for this user (saveSocket by id, saveLastLocation by agentId). */
    private static List<SocketServer.Event> mine(SocketServer sockets, String userId) {
        // saveSocket names the user under id and saveLastLocation under agentId, so either key
        // matches.
        return sockets.events().stream().filter(e -> e.data instanceof Map
                && (userId.equals(((Map<?, ?>) e.data).get("id")) || userId.equals(((Map<?, ?>) e.data).get("agentId"))))
                .collect(Collectors.toList());
    }

    /** A new account logged in through the login screen; the home screen stores the user's details. */
    private static void logIn(String email) {
        logInNewAccount(email, "null");
        // The id is stored once the home screen has loaded the user, so login is complete when
        // this wait ends.
        waitFor(() -> !new SharedPrefClass().getId().isEmpty());
    }
}
