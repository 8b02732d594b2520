/*
 * Holds one key and its value for SharedPrefClass.addSharedPreference, which picks the typed
 * SharedPreferences put call from the value's runtime class.
 */
package com.dorvito.fanclaundry.utils.shared_pref;

public class SharedPrefBeans {
    private String mTitle;
    private Object mObject;

    public SharedPrefBeans(String title, Object object) {
        this.mTitle = title;
        this.mObject = object;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }
}
