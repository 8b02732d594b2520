/*
 * Reads and writes Android SharedPreferences. Methods without a file name use the file
 * "SHARED_PREF_V1" through the application context, and the rest take the file name from the
 * caller. Objects are stored as JSON strings through Gson. The "login_data" and "USER_DETAILS"
 * entries of "SHARED_PREF_V1" are parsed into LoginModel and MyProfileResponse to derive the
 * bearer token, the logged-in state and profile fields. Every write goes through an editor
 * committed with apply, so later reads in the process see the new values at once while the disk
 * write happens in the background.
 */
package com.dorvito.fanclaundry.utils.shared_pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.modules.auth.login.model.LoginModel;
import com.dorvito.fanclaundry.modules.myprofile.model.MyProfileResponse;

import java.util.ArrayList;
import java.util.Map;

public class SharedPrefClass {
    /**
     * Shared by putObject and getObject; serializeNulls makes putObject write null fields as JSON
     * null instead of leaving them out.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    //addSharedPreference with name and List in arguments
    public void addSharedPreference(Context context, String pref_name, ArrayList<SharedPrefBeans> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit(); // 0 - for private mode

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getObject() instanceof String) {
                editor.putString(list.get(i).getTitle(), list.get(i).getObject().toString());
            }
            else if (list.get(i).getObject() instanceof Boolean) {
                editor.putBoolean(list.get(i).getTitle(), (Boolean) list.get(i).getObject());
            }
            else if (list.get(i).getObject() instanceof Long) {
                editor.putLong(list.get(i).getTitle(), (Long) list.get(i).getObject());
            }
            else if (list.get(i).getObject() instanceof Integer) {
                editor.putInt(list.get(i).getTitle(), (Integer) list.get(i).getObject());
            }
            else if (list.get(i).getObject() instanceof Float) {
                editor.putFloat(list.get(i).getTitle(), (Float) list.get(i).getObject());
            }
        }
        editor.apply();
    }

    //getPrefValue with name and title in arguments
    public Object getPrefValue(Context context, String pref_name, String title) {
        Map<String, ?> prefs_map = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).getAll(); // 0 - for private mode
        if (!prefs_map.isEmpty()) {
            if (prefs_map.containsKey(title)) {
                return prefs_map.get(title);
            }
        }
        return null;
    }
    /**
     * Reads "SHARED_PREF_V1" through the application context, so no Context is needed; an absent
     * key gives "".
     */
    public String getString(String key) {
        SharedPreferences prefs = MyApplication.
                getApplication().getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * An absent key gives false, the same as a stored false.
     */
    public boolean getBoolean(String key) {
        SharedPreferences prefs = MyApplication.
                getApplication().getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }
    public String getPreferences(Context context, String pref,
                                 String constant) {
        SharedPreferences pref_ob = context.getSharedPreferences(pref,
                Context.MODE_PRIVATE);
        return pref_ob.getString(constant, "");
    }

    //putObject with key and object in arguments
    public void putObject(Context context, String pref_name, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit(); // 0 - for private mode
        if (object == null || key.equals("")) {
            throw new IllegalArgumentException("object/key is empty or null");
        }
        editor.putString(key, gson.toJson(object));
        editor.apply();
    }

    //getObject with class and key in arguments
    public <T> T getObject(Context context, String pref_name, String key, Class<T> T) {
        String json = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).getString(key, "");
        try {
            return gson.fromJson(json, T);
        } catch (Exception ex) {
            throw new IllegalArgumentException("Object stored with key " + key + " is instanceof other class");
        }

    }


    //clearSharedPreference with name in arguments
    public void clearSharedPreference(Context context, String pref_name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit(); // 0 - for private mode
        editor.clear();
        editor.apply();
    }
    /**
     * Removes every entry of "SHARED_PREF_V1", including login_data and USER_DETAILS, after which
     * getToken returns "" and isLoggedIn returns false.
     */
    public void clearUserSharedPref() {
        SharedPreferences.Editor editor = MyApplication.
                getApplication().getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }


    /**
     * Always writes to "SHARED_PREF_V1", whatever Context is passed; the Context only supplies the
     * preferences lookup.
     */
    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
    /**
     * Same as the overload above, but it writes to the named file instead of "SHARED_PREF_V1".
     */
    public void putString(Context context,String prefName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
    public String getString(String prefName,String key) {
        SharedPreferences prefs = MyApplication.
                getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Builds the Authorization value from the "login_data" JSON. An absent entry is "", which Gson
     * parses to null, giving "". With status true and a non-empty token such as "abc", the result
     * is "Bearer abc"; any other case gives "".
     */
    public String getToken() {
        SharedPreferences prefs = MyApplication.
                getApplication().getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE);
        String loginData = prefs.getString("login_data", "");
        Gson gson = new Gson();
        String token = "";

        LoginModel loginDetailBean = gson.fromJson(loginData, LoginModel.class);

        if (loginDetailBean != null && loginDetailBean.getStatus() && loginDetailBean.getData() != null && loginDetailBean.getData().getToken() != null && !loginDetailBean.getData().getToken().isEmpty()) {

            String accessToken = loginDetailBean.getData().getToken();
            token = "Bearer " + accessToken;
        }
        return token;
    }




    /**
     * True exactly when getToken yields a non-empty value, so a stored login with status false
     * counts as logged out.
     */
    public boolean isLoggedIn() {
        return !getToken().isEmpty();
    }

    public String getId() {
        return getProfileData("ID");
    }


    /**
     * Parses "USER_DETAILS" on each call and returns the field named by type ("ID", "FIRST_NAME",
     * "LAST_NAME" or "PROFILE_PICTURE"). Any parse exception, a null or unsuccessful response, a
     * missing data object, a null field or an unrecognised type gives "".
     */
    private String getProfileData(String type) {
        SharedPreferences prefs = MyApplication.
                getApplication().getSharedPreferences("SHARED_PREF_V1", Context.MODE_PRIVATE);
        String userDetails = prefs.getString("USER_DETAILS", "");
        MyProfileResponse myProfileResponse;
        try {
            myProfileResponse = new Gson().fromJson(userDetails, MyProfileResponse.class);
        } catch (Exception e) {
            return "";
        }

        if (myProfileResponse != null && myProfileResponse.getStatus() && myProfileResponse.getData() != null) {
            switch (type) {
                case "ID": {
                    if (myProfileResponse.getData().getId() != null) {
                        return myProfileResponse.getData().getId();
                    }
                    break;
                }
                case "FIRST_NAME": {
                    if (myProfileResponse.getData().getName() != null && myProfileResponse.getData().getName().getFirstName() != null) {
                        return myProfileResponse.getData().getName().getFirstName();
                    }
                    break;
                }
                case "LAST_NAME": {
                    if (myProfileResponse.getData().getName() != null && myProfileResponse.getData().getName().getLastName() != null) {
                        return myProfileResponse.getData().getName().getLastName();
                    }
                    break;
                }
                case "PROFILE_PICTURE": {
                    if (myProfileResponse.getData().getPicture() != null) {
                        return myProfileResponse.getData().getPicture();
                    }
                    break;
                }
            }
        }
        return "";
    }


    public void loggedInViaSocialMedia() {
        putString(MyApplication.getApplication(), "SOCIAL_MEDIA", "SOCIAL_MEDIA");
    }

    /**
     * Stores the platform name in "SHARED_PREF_V1"; storing an empty string leaves
     * isLoggedInViaSocialMedia false.
     */
    public void loggedInViaSocialPlatform(String platform) {
        putString(MyApplication.getApplication(), "SOCIAL_MEDIA_PLATFORM", platform);
    }

    /**
     * True only once loggedInViaSocialPlatform has stored a non-empty platform, and only until
     * clearUserSharedPref removes it.
     */
    public boolean isLoggedInViaSocialMedia() {
        return !getString("SOCIAL_MEDIA_PLATFORM").isEmpty();
    }

    public String getLoggedInViaSocialPlatform() {
        return getString("SOCIAL_MEDIA_PLATFORM");
    }
}
