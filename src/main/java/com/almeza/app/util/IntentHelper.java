package com.almeza.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    public static void openUrl(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no app handles the uri, such as a
        // market: uri with no store installed.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the store's page of the developer's apps.
     */
    public static void openDeveloperPage(Context context, String developer) {
        openUrl(context, "market://search?q=pub:" + developer);
    }

    /**
     * Opens the store's page of the app, where it can be rated.
     */
    public static void rateApp(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName);
    }
}
