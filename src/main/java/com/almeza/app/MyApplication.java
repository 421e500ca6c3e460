/*
 * Holds a static reference to the running Application, set in onCreate, and creates one Volley
 * request queue lazily on first use. Requests are tagged so that a whole group can later be
 * cancelled by tag. getInstance returns null until onCreate has run.
 */
package com.almeza.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class
            .getSimpleName();

    private RequestQueue requestQueue;
    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public void cancelAll(Object tag) {
        // If no request was ever queued, the queue was never created and cancelling does nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
