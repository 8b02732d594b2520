package com.dorvito.fanclaundry.apirequest;

import android.os.Handler;
import android.os.Looper;

import com.dorvito.fanclaundry.R;
import com.dorvito.fanclaundry.applications.MyApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app. The base URL is the string resource base_url; it
 * must carry no path, because ApiInterface mixes paths with and without a leading slash.
 * Authorization headers are not added here: each call passes SharedPrefClass.getToken itself.
 */
public class ApiClient {

    private static Retrofit mRetrofit;
    private static ApiInterface mApiInterface;

    /**
     * The client is built on first use and reused afterwards.
     */
    public static synchronized ApiInterface getApiInterface() {
        if (mApiInterface == null) {
            mApiInterface = getClient().create(ApiInterface.class);
        }
        return mApiInterface;
    }

    private static Retrofit getClient() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getApplication().getString(R.string.base_url))
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies reach the presenters on the main thread, also where Retrofit does
                    // not detect Android (it checks java.vm.name, which Robolectric leaves as
                    // the JVM's).
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return mRetrofit;
    }
}
