/*
 * Keeps one socket.io client connection to the server at the URL from the socket_url string
 * resource, created lazily through getSocket. The constructor sets up TLS and unlimited
 * reconnection, and adds a hook that puts the stored bearer token into the Authorization header of
 * each transport request. onConnect attaches the listeners and connects; onDisconnect disconnects
 * and detaches them. Each listener and ack posts its work to the main looper, so isConnected
 * changes there and the SocketInterface set by updateSocketInterface is called on the main thread.
 * sendDataToServer emits an event and passes the first JSONObject in the server's ack to
 * onSocketCall.
 */
package com.dorvito.fanclaundry.utils.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.engineio.client.Transport;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class SocketClass {
    private static final String TAG = SocketClass.class.getCanonicalName();

    /**
     * Each event has two names. The on... name is the one subscribed to in onConnect and
     * onDisconnect, while the plain name is what the listeners pass to onSocketCall. Both hold the
     * same value, so assigning a new value to an on... field changes the event listened to but not
     * the name reported.
     */
    public static final String saveSocketMethodName = "saveSocket";
    public static String onSaveSocketMethodName = "saveSocket";

    public static final String saveLastLocationMethodName = "saveLastLocation";
    public static String onSaveLastLocationMethodName = "saveLastLocation";

    public static final String getLastLocationMethodName = "getLastLocation";
    public static String onGetLastLocationMethodName = "getLastLocation";

    /**
     * Read by getConnected only while mSocket is null; otherwise it is set on the main thread by
     * the connect, disconnect and error listeners.
     */
    private boolean isConnected = false;
    private SocketInterface mSocketInterface;
    /**
     * The single instance handed out by getSocket and cleared by reset.
     */
    private static SocketClass mSocketClass;

    private Socket mSocket;

    /**
     * Private, so getSocket is the only way to build the socket. If the URL is invalid or TLS
     * setup fails, the exception is printed and mSocket stays null.
     */
    private SocketClass() {
        this.mSocketInterface = null;

        {


            try {
                IO.Options opts = new IO.Options();
                opts.reconnection = true;
                // Integer.MAX_VALUE keeps the manager retrying after a dropped connection, in
                // effect without a limit.
                opts.reconnectionAttempts = Integer.MAX_VALUE;

                SSLContext sc = SSLContext.getInstance("TLS");

                // default trust managers validate the server certificate
                sc.init(null, null, null);

                opts.secure = true;
                // forceNew gives this socket its own Manager instead of reusing one cached for the
                // same URL.
                opts.forceNew = true;
                opts.sslContext = sc;

                mSocket = IO.socket(MyApplication.getApplication().getString(R.string.socket_url), opts);
                // Each transport the manager opens gets the Authorization header through onTransport.
                mSocket.io().on(Manager.EVENT_TRANSPORT, onTransport);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Creates the instance on the first call and returns that same instance on later calls, until
     * reset.
     */
    public static SocketClass getSocket() {
        System.out.println("ssdd3" + mSocketClass);
        if (mSocketClass == null) {
            mSocketClass = new SocketClass();
            System.out.println("ssdd4");
        }
        return mSocketClass;
    }

    /**
     * Clears only the stored instance, so the next getSocket builds a new socket with fresh
     * options; it does not disconnect the current socket.
     */
    public static void reset() {
        mSocketClass = null;
    }

    /**
     * Replaces the single receiver of all callbacks; passing null stops delivery, since every
     * listener checks for null.
     */
    public void updateSocketInterface(SocketInterface socketInterface) {
        this.mSocketInterface = socketInterface;
    }

    /**
     * Reports the live socket state whenever a socket exists; the stored flag is used only when
     * construction left mSocket null.
     */
    public boolean getConnected() {
        if (mSocket != null)
            return mSocket.connected();
        else
            return isConnected;
    }

    /**
     * The next connect, disconnect or error event overwrites this value.
     */
    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void onConnect() {
        // Listeners are added only while not connected, so a call on a live connection changes
        // nothing; and only once, so another attempt before the connection is up doesn't double them.
        if (!mSocket.connected()) {
            if (!mSocket.listeners(Socket.EVENT_CONNECT).contains(onConnect)) {
                mSocket.on(Socket.EVENT_CONNECT, onConnect);
                mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.on(Socket.EVENT_ERROR, onConnectError);
                mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.on(onSaveSocketMethodName, saveSocketMethod);
                mSocket.on(onSaveLastLocationMethodName, saveLastLocationMethod);
                mSocket.on(onGetLastLocationMethodName, getLastLocationMethod);
            }
            mSocket.connect();
        }
    }

    /**
     * Removes the same listeners that onConnect added, so a later onConnect finds no connect
     * listener and attaches a full set again.
     */
    public void onDisconnect() {
        mSocket.disconnect();
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off(onSaveSocketMethodName, saveSocketMethod);
        mSocket.off(onSaveLastLocationMethodName, saveLastLocationMethod);
        mSocket.off(onGetLastLocationMethodName, getLastLocationMethod);
    }

    /**
     * Runs on the socket's thread. The post moves the flag update and the callback to the main
     * thread, where they run in the order the events arrived.
     */
    private Emitter.Listener onConnect = args -> {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Log.d(TAG, "connect run");
            isConnected = true;
            if (mSocketInterface != null)
                mSocketInterface.onSocketConnect(args);
        });
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                Log.i(TAG, "disconnected");
                Log.d(TAG, "disconnect");
                isConnected = false;
                if (mSocketInterface != null)
                    mSocketInterface.onSocketDisconnect(args);
            });
        }
    };

    /**
     * Shared by the connect error, error and timeout events, and all of them are reported to
     * onSocketDisconnect. It logs args[0], so it expects at least one argument.
     */
    private Emitter.Listener onConnectError = args -> {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Run" + args[0]);
                Log.d(TAG, "Error connecting");
                isConnected = false;
                if (mSocketInterface != null)
                    mSocketInterface.onSocketDisconnect(args);
            }
        });
    };

    /**
     * This listener and the next two forward a server event with its raw arguments to onSocketCall
     * on the main thread, under the plain method name.
     */
    private Emitter.Listener saveSocketMethod = args -> {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSocketInterface != null)
                    mSocketInterface.onSocketCall(saveSocketMethodName, args);
                Log.d("response_socket", args.toString());
            }
        });
    };

    private Emitter.Listener saveLastLocationMethod = args -> {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (mSocketInterface != null)
                mSocketInterface.onSocketCall(saveLastLocationMethodName, args);
            Log.d("response_socket", args.toString());
        });
    };
    private Emitter.Listener getLastLocationMethod = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSocketInterface != null)
                        mSocketInterface.onSocketCall(getLastLocationMethodName, args);
                    Log.d("response_socket", args.toString());
                }
            });
        }
    };

    /**
     * args[0] is the newly opened Transport. Its requestHeaders event hands over the mutable
     * header map of each outgoing request, which is changed in place.
     */
    private Emitter.Listener onTransport = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final Transport transport = (Transport) args[0];
            transport.on("requestHeaders", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    Log.v(TAG, "Caught EVENT_REQUEST_HEADERS after EVENT_TRANSPORT, adding headers");

                    Map<String, List<String>> headers = (Map<String, List<String>>) args[0];

                    // The token is read from preferences on each request, so a login stored after
                    // construction is used on the next request. When logged out, getToken gives ""
                    // and the header is sent with an empty value.
                    SharedPrefClass sharedPrefClass = new SharedPrefClass();
                    String token = sharedPrefClass.getToken();
                    // add authorization header
                    // getToken already gives "Bearer <token>", sent as it is
                    final List<String> headerList = Arrays.asList(token);
                    headers.put("Authorization", headerList);
                }
            });
        }
    };

    /**
     * Receives all socket events. onSocketDisconnect also receives connection errors and timeouts,
     * and onSocketCall receives both server events and ack replies.
     */
    public interface SocketInterface {
        void onSocketConnect(Object... args);

        void onSocketDisconnect(Object... args);

        void onSocketCall(String event, Object... args);
    }


    /**
     * Posts the emit to the main looper, so it runs after any work already queued there.
     */
    public void sendDataToServer(final String methodName, final Object object) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> emitSocketWithAck(methodName, object));
    }


    /**
     * Wraps object in a one-element array as the event's single argument. Example: if the ack
     * brings ["ok", {json}], the loop skips "ok" and passes the JSONObject. If no element is a
     * JSONObject, onSocketCall gets methodName with a single null argument. Nothing is delivered
     * when the ack has no arguments or no SocketInterface is set.
     */
    private void emitSocketWithAck(final String methodName, final Object object) {
        final Object[] args = new Object[1];
        args[0] = object;
        mSocket.emit(methodName, args, new Ack() {
            @Override
            public void call(final Object... responseArgs) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    if (responseArgs != null && responseArgs.length > 0 && mSocketInterface != null) {
                        JSONObject jsonObject = null;
                        for (Object object : responseArgs) {
                            if (object instanceof JSONObject) {
                                jsonObject = (JSONObject) object;
                                break;
                            }
                        }
                        mSocketInterface.onSocketCall(methodName, jsonObject);
                    }
                });
            }
        });
    }


}
