/*
 * Android Application that publishes itself through a static instance and, at startup, initialises
 * Firebase and the Facebook SDK, requests the push token asynchronously and overrides the
 * sans-serif font. Other code uses it for cached typefaces, a device ID kept in permanent
 * preferences, the push token, and stopping the location service and the socket. Static access and
 * setDeviceId rely on onCreate having set mInstance first.
 */
package com.dorvito.fanclaundry.applications;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorvito.fanclaundry.constants.GlobalConstants.FONT_LOCATION;
import com.dorvito.fanclaundry.constants.GlobalConstants.SHARED_PREF_KEYS;
import com.dorvito.fanclaundry.utils.customtypeface.TypefaceUtil;
import com.dorvito.fanclaundry.utils.service.LocationService;
import com.dorvito.fanclaundry.utils.shared_pref.SharedPrefClass;
import com.dorvito.fanclaundry.utils.socket.SocketClass;
import com.dorvito.fanclaundry.utils.widgets.FontTypeFaceFactory;

import java.util.UUID;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    /**
     * Process-wide cache of the device ID, filled by getDeviceUuid or setDeviceId, so later calls
     * skip the preference read.
     */
    private static String mDeviceId;
    /**
     * Null until the token request in onCreate succeeds or setFCMToken is called.
     */
    private String mFCMToken;

    private FontTypeFaceFactory mFontTypeFaceFactory;

    public static synchronized MyApplication getApplication() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK setup so code run during initialisation can already reach the
        // application through getApplication().
        mInstance = this;
        // Their content providers, which would initialise them first, don't run before this.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        // FirebaseMessaging needs the default FirebaseApp, so this must follow initializeApp; the
        // token arrives later through the listener, so mFCMToken may still be null when onCreate
        // returns.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                mFCMToken = task.getResult();
                Log.d(this.getClass().getSimpleName(), "Firebase Token: " + mFCMToken);
            } else {
                Log.d(this.getClass().getSimpleName(), "Firebase Token: " + task.getException());
            }
        });
        /*Montserrat is selected as Font family for the Application globally*/
        TypefaceUtil.getInstance().overrideFont(getApplicationContext(), "SANS_SERIF", FONT_LOCATION.FONT_REGULAR);
    }

    /**
     * Unmatched values fall through to the regular face, and that includes REGULAR (2), which has
     * no case: 3 gives getBold(), while 2 or 7 give getRegular().
     */
    public Typeface getTypeFace(int typeFaceConstant) {
        if (mFontTypeFaceFactory == null) {
            mFontTypeFaceFactory = new FontTypeFaceFactory(this);
        }
        switch (typeFaceConstant) {
            case FONT_Constants.LIGHT:
                return mFontTypeFaceFactory.getLight();
            case FONT_Constants.BOLD:
                return mFontTypeFaceFactory.getBold();
            case FONT_Constants.HEAVY:
                return mFontTypeFaceFactory.getHeavy();
            case FONT_Constants.MEDIUM:
                return mFontTypeFaceFactory.getMedium();
        }
        return mFontTypeFaceFactory.getRegular();
    }


    /**
     * Set the device UUID when first installed
     */
    public void setDeviceId() {
        UUID uuid;
        // Each call makes a new random UUID and overwrites the stored one, so calling it again
        // changes the device ID.
        uuid = UUID.randomUUID();
        mDeviceId = uuid.toString();
        if (!mDeviceId.isEmpty()) {
            // Stored under the same file and key that getDeviceUuid reads, using mInstance as the
            // context.
            new SharedPrefClass().putString(mInstance, SHARED_PREF_KEYS.PERMANENT_SHARED_PREF, SHARED_PREF_KEYS.DEVICE_ID, mDeviceId);
        }


    }


    /**
     * Get the device UUID
     *
     * @return - Device UUID
     */
    public String getDeviceUuid() {
        // Checks the cache first, then the stored preference, then makes a new UUID. When no ID is
        // stored, one is generated and saved; a later process reads it back from preferences.
        if (mDeviceId == null || mDeviceId.isEmpty()) {
            mDeviceId = new SharedPrefClass().getString(SHARED_PREF_KEYS.PERMANENT_SHARED_PREF, SHARED_PREF_KEYS.DEVICE_ID);
            if (mDeviceId.isEmpty()) {
                setDeviceId();
            }
        }
        return mDeviceId;
    }

    public void setFCMToken(String mFCMToken) {
        this.mFCMToken = mFCMToken;
    }

    /**
     * @return - FCM token
     */
    public String getFCMToken() {
        // Until a token has been set, the older FirebaseInstanceId API is asked instead.
        return mFCMToken == null ? FirebaseInstanceId.getInstance().getToken() : mFCMToken;
    }

    public static boolean isUserApp() {
        return true;
    }

    public void stopLocationService() {
        LocationService locationService = new LocationService(MyApplication.getApplication());
        Intent serviceStopIntent = new Intent(MyApplication.getApplication(), locationService.getClass());

        // stopService is sent only if the service is found running; the socket is disconnected
        // either way.
        if (isMyServiceRunning(locationService.getClass())) {
            stopService(serviceStopIntent);
        }
        SocketClass.getSocket().onDisconnect();
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Matches by fully qualified class name; a null manager yields false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface FONT_Constants {
        int REGULAR = 2;
        int LIGHT = 1;
        int BOLD = 3;
        int HEAVY = 4;
        int MEDIUM = 5;
    }
}
