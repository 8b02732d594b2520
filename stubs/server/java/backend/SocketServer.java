/*
 * Stand-in for the app's socket server: the socket.io server that utils/socket/SocketClass
 * connects to can't be had here, so this small netty-socketio server (it speaks the protocol of
 * the app's socket.io client 0.6.0) answers the two events LocationService sends.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "saveSocket" ({"id": userId}) is acked with status true when it carries the id, and
 * "saveLastLocation" ({"agentId", "location": [longitude, latitude]}) is kept and acked. Events
 * whose data is not an object are kept as they came and acked with status false. Only
 * 127.0.0.1 is bound. Tests read what arrived through {@link #events()}.
 */
public class SocketServer {

    /** One received event: its name, its data as decoded and the sender's Authorization header. */
    public static class Event {
        public final String name;
        public final Object data;
        public final String authorization;

        Event(String name, Object data, String authorization) {
            this.name = name;
            this.data = data;
            this.authorization = authorization;
        }
    }

    private final SocketIOServer mServer;
    private final List<Event> mEvents = new ArrayList<>();

    private SocketServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        mServer = new SocketIOServer(config);
        mServer.addEventListener("saveSocket", Object.class, (client, data, ack) -> {
            record("saveSocket", data, client.getHandshakeData().getHttpHeaders().get("Authorization"));
            boolean ok = data instanceof Map && ((Map<?, ?>) data).get("id") != null;
            ack.sendAckData(reply(ok, ok ? "Socket saved" : "id is required"));
        });
        mServer.addEventListener("saveLastLocation", Object.class, (client, data, ack) -> {
            record("saveLastLocation", data, client.getHandshakeData().getHttpHeaders().get("Authorization"));
            boolean ok = data instanceof Map && ((Map<?, ?>) data).get("location") instanceof List;
            ack.sendAckData(reply(ok, ok ? "Location saved" : "location is required"));
        });
    }

    public static SocketServer start(int port) {
        SocketServer server = new SocketServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop();
    }

    /** A copy of the events received so far, oldest first. */
    public synchronized List<Event> events() {
        return new ArrayList<>(mEvents);
    }

    private synchronized void record(String name, Object data, String authorization) {
        mEvents.add(new Event(name, data, authorization));
    }

    private static Map<String, Object> reply(boolean status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }
}
