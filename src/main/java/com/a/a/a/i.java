package com.a.a.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class i {

    public static RequestQueue a(Context context) {
        return a(context, null);
    }

    public static RequestQueue a(Context context, HttpStack stack) {
        // Cached responses live in a "volley" subdirectory of the app cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley");
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The user agent is "<package>/<versionCode>", e.g. "com.example/12"; it falls back to
            // "volley/0" if the package lookup fails.
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default user agent
        }
        if (stack == null) {
            // From API 9 on, class g is the default; older releases use d wrapping an
            // AndroidHttpClient that carries the user agent.
            stack = 9 <= Build.VERSION.SDK_INT
                    ? new HurlStack()
                    : new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                new BasicNetwork(stack));
        // The queue is started before it is returned, so callers can add requests at once.
        queue.start();
        return queue;
    }
}
