/*
 * A started service that streams the device location to a server over a shared socket.
 * onStartCommand requires a stored id, then fetches the socket and registers itself as its
 * listener. When the socket connects, onSocketConnect sends saveSocket with that id. Only a
 * successful saveSocket reply shows the ongoing notification, creates the handler and the fused
 * location client, and schedules the runnable that requests the last location. Each fix is then
 * sent as saveLastLocation. A null fix or a location error retries through the handler, and a
 * failed reply, a missing id or removal of the task stops the service.
 */
package com.dorvito.fanclaundry.utils.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.modules.base_model.BaseModel;
import com.dorvito.fanclaundry.utils.HandleNotifications;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.Utility;
import com.dorvito.fanclaundry.utils.maps.FusedLocationClass;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.socket.SocketClass;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service implements FusedLocationClass.FusedLocationInterface, SocketClass.SocketInterface {

    private Context mContext;
    private FusedLocationClass mFusedLocationClass;
    private SocketClass mSocketClass;
    private Handler mHandler;
    /**
     * The fix requested here arrives in onLocationChanged. If the client or the context is not
     * ready yet, the runnable reposts itself after 10 seconds.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFusedLocationClass != null && mContext != null) {
                mFusedLocationClass.getLastLocation(mContext);
            } else {
                mHandler.postDelayed(mRunnable, 10000);
            }
        }
    };

    /**
     * This constructor only stores the context; onStartCommand replaces it with the service
     * itself.
     */
    public LocationService(Context context) {
        this.mContext = context;
    }

    public LocationService() {
    }


    /**
     * Stops the service when the app's task is removed.
     *
     * @param rootIntent The original root Intent that was used to launch the task that
     *                   is being removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // With no stored id, the service stops before any socket work. START_NOT_STICKY means the
        // system does not recreate the service after killing it.
        if (!new SharedPrefClass().getId().isEmpty()) {
            updateSocketInstance();
        } else {
            showToast(ResourceHandler.getString(R.string.invalid_data));
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClass != null) {
            mFusedLocationClass.stopLocationUpdates();
        }
        showToast(ResourceHandler.getString(R.string.location_updation_stopped));
        try {
            // mHandler is created only after a successful saveSocket reply; if it is still null,
            // the exception is swallowed by the empty catch.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            if (!new SharedPrefClass().getId().isEmpty()) {
                if (mSocketClass != null && mSocketClass.getConnected()) {
                    JsonObject mJsonObject = new JsonObject();
                    mJsonObject.addProperty("agentId", new SharedPrefClass().getId());
                    JsonArray mJsonArray = new JsonArray();
                    // Coordinates go out as longitude then latitude, e.g. a fix at latitude 28.6,
                    // longitude 77.2 becomes [77.2, 28.6].
                    mJsonArray.add(location.getLongitude());
                    mJsonArray.add(location.getLatitude());
                    mJsonObject.add("location", mJsonArray);
                    callSocketMethod("saveLastLocation", mJsonObject);
                } else {
                    // When the socket is down, this fix is not sent; the reconnect only makes the
                    // next fix deliverable.
                    updateSocketInstance();
                }
            } else {
                showToast(ResourceHandler.getString(R.string.invalid_data));
                stopSelf();
            }
        }
        else {
            // Location is requested only after saveSocket succeeds, and that step creates mHandler
            // before any fix can arrive.
            mHandler.postDelayed(mRunnable, 10000);
        }
    }

    @Override
    public void onLocationChangedException(Exception e) {
        if (mFusedLocationClass != null) {
            // After an error, the client retries at once; without a client, the retry waits 500
            // ms.
            mFusedLocationClass.getLastLocation(mContext);
        } else {
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }

    protected void updateSocketInstance() {
        // The shared socket is fetched once and reused. Connection is attempted only when it is
        // down, and the listener is re-registered on every call so callbacks come back to this
        // service.
        if (mSocketClass == null) {
            System.out.println("ssdd1");
            mSocketClass = SocketClass.getSocket();
        }
        if (!mSocketClass.getConnected()) {
            mSocketClass.onConnect();
            System.out.println("ssdd2");
        }
        mSocketClass.updateSocketInterface(this);
    }

    protected void callSocketMethod(String eventName, JsonObject mJsonObject) {
        // While disconnected, the event is dropped and only a reconnect is started; after a
        // reconnect, onSocketConnect sends saveSocket again.
        if (mSocketClass == null || !mSocketClass.getConnected()) {
            updateSocketInstance();
        } else {
            try {
                // socket.io sends only org.json objects as JSON; a Gson JsonObject would go out as a string.
                mSocketClass.sendDataToServer(eventName, new JSONObject(mJsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSocketDisconnect(Object... args) {

    }

    private void showToast(String msg) {
        new Utility().showToast(msg);
    }

    @Override
    public void onSocketCall(String event_name, Object... args) {
        // Only JSONObject payloads are handled, and args is expected to hold at least one element.
        if (args[0] instanceof JSONObject) {
            if ("saveLastLocation".equals(event_name)) {
                BaseModel mBaseModel = new Gson().fromJson(args[0].toString(), BaseModel.class);
                if (!mBaseModel.getStatus()) {
                    showToast(mBaseModel.getMessage());
                }

            } else if ("saveSocket".equals(event_name)) {
                BaseModel mBaseModel = new Gson().fromJson(args[0].toString(), BaseModel.class);
                if (!mBaseModel.getStatus()) {
                    showToast(mBaseModel.getMessage());
                    LocationService.this.stopSelf();
                } else {

                    if (HandleNotifications.isPreAndroidO()) {
                        HandleNotifications.PreO.createNotification(LocationService.this);
                    } else {
                        HandleNotifications.O.createNotification(LocationService.this);
                    }

                    // The handler and the client are created once. A later successful saveSocket,
                    // for example after a reconnect, reuses them but posts the runnable again.
                    if (mHandler == null)
                        mHandler = new Handler();

                    if (mFusedLocationClass == null) {
                        mFusedLocationClass = new FusedLocationClass(mContext, this);
                        showToast(ResourceHandler.getString(R.string.location_updating_started));
                        Log.e("location", " " + ResourceHandler.getString(R.string.location_updating_started));
                    }
                    // The 10 ms delay starts the first location request almost immediately.
                    mHandler.postDelayed(mRunnable, 10);

                }
            }
        }
    }

    @Override
    public void onSocketConnect(Object... args) {
        // Each connection registers the stored id under the key id, and the reply is handled in
        // onSocketCall.
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("id", new SharedPrefClass().getId());
        callSocketMethod("saveSocket", mJsonObject);
    }
}
