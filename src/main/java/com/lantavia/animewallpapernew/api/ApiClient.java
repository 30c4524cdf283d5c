/*
 * Builds one Retrofit lazily on first use and returns that instance afterwards. Its base URL is
 * read only at that first build, so changing the property later has no effect. Callbacks of
 * enqueued calls are posted to the main looper through a Handler, so they can touch views.
 */
package com.lantavia.animewallpapernew.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import a.a.a.c_2;

import java.util.concurrent.Executor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the setting "api.base.url" (a system property);
 * callbacks run on the main thread.
 */
public class ApiClient {
    private static Retrofit retrofit;

    /**
     * Synchronized so that two first callers can't each build an instance.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "http://localhost:8089/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /** Tells the user when the server answered with an error status. */
    public static void handleResponse(Activity activity, Response<?> response) {
        if (!response.isSuccessful() && activity != null) {
            // Only an unsuccessful response (status outside 200–299) with a non-null activity gets
            // a message, for example "Server error 404".
            c_2.e(activity, "Server error " + response.code(), Toast.LENGTH_LONG).show();
        }
    }
}
