/*
 * A lazily made singleton builds a query of the app's tracking key, package name, library version,
 * tag name and JSON data, and sends it as a GET to the custom-tag address. readRatKey reads the
 * key from the manifest meta-data on each call.
 */
package com.rentanix.rat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import com.rentanix.rat.util.HttpRequest;
import com.rentanix.rat.util.Log2;

/**
 * Sends custom tracking tags to the tracking server.
 */
public class Tracker {

    public static String sdkVersion = "1.0";

    private static String customTagUrl = "https://trk.tracking.example/rat/tag/custom";
    private static Tracker instance = null;

    public String packageName = null;

    /**
     * The method is synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized Tracker getInstance() {
        if(instance==null) instance = new Tracker();
        return instance;
    }

    public void customTag(Context context, String name, JSONObject data) {
        customTagExtra(context, name, data, null);
    }

    public void customTagExtra(Context context, String name, JSONObject data, String eventName) {
        // This field is stored on the shared instance on every call, so it holds the package of
        // the most recent caller's context.
        packageName = context.getPackageName();

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("id", readRatKey(context));
        builder.appendQueryParameter("pkg", packageName);
        builder.appendQueryParameter("ver", sdkVersion);
        builder.appendQueryParameter("tag", name);
        // data must not be null, because toString is called on it.
        builder.appendQueryParameter("data", data.toString());
        // The event parameter is added only when eventName is given; customTag passes null, so its
        // requests carry no event.
        if(eventName!=null) builder.appendQueryParameter("event", eventName);

        Log2.getInstance().info("[Tracker] custom tag "+name);
        new HttpRequest(null).send(customTagUrl, builder, HttpRequest.HttpMethod.GET);
    }

    private static String readRatKey(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // The result is null when the manifest has no meta-data block, and getString is also
            // null when the key is absent.
            return bundle==null ? null : bundle.getString("ADLIB_RAT_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            Log2.getInstance().warn("Failed to load RAT_KEY: "+e.getMessage());
            return null;
        }
    }
}
