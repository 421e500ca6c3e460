/*
 * Fetches the device's public IP address with one Volley GET to the URL held in a string resource
 * and hands the result to the single listener field. loadPublicIp builds the request and queues it
 * through the application's request queue under the tag given at construction. cancel drops every
 * request queued with that tag, so monitors sharing a tag cancel each other's requests. The
 * callbacks read the listener field only when the reply or error arrives, so it may be set after
 * loading starts, and nothing is reported while it is null.
 */
package com.almeza.app.api;

import android.content.Context;

import com.almeza.app.MyApplication;
import com.almeza.app.R;
import com.almeza.app.entity.APIResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Asks the public-IP service through Volley; requests carry the given tag so they can be
 * cancelled.
 */
public class PingMonitor {

    public interface PublicIpListener {
        void onPublicIpError(VolleyError error);

        void onPublicIpLoaded(APIResponse response);
    }

    Context context;
    String tag;
    PublicIpListener listener = null;

    public PingMonitor(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void setListener(PublicIpListener listener) {
        this.listener = listener;
    }

    public void loadPublicIp() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                context.getString(R.string.public_ip_url), (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        APIResponse response = new APIResponse();
                        // optString gives an empty string rather than null when the reply has no
                        // public_ip key.
                        response.public_ip = json.optString("public_ip");
                        if (listener != null) {
                            listener.onPublicIpLoaded(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onPublicIpError(error);
                        }
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request, tag);
    }

    public void cancel() {
        MyApplication.getInstance().cancelAll(tag);
    }
}
