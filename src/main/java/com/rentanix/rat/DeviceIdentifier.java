package com.rentanix.rat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rentanix.rat.util.Log2;

import java.util.UUID;

/**
 * Identifiers of this install: the library's own udid and the advertising id.
 */
public class DeviceIdentifier {

    public static String udid = null;

    /**
     * Loads the udid kept in the library's preferences, making one on first use.
     */
    public static synchronized void loadUdid(Context context) {
        // synchronized, so two first calls cannot make two different ids.
        SharedPreferences pref = context.getSharedPreferences("com.adlibr.rat.info", Context.MODE_PRIVATE);
        String id = pref.getString("udid", "");
        // An empty stored value is treated as missing and replaced.
        if(id.equals("")) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before udid is set.
            pref.edit().putString("udid", id).commit();
        }
        udid = id;
    }

    /**
     * Asks Play services for the advertising id in the background and always posts
     * what=100 to the handler, with the id or null.
     */
    public static void requestAdvertisingId(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = null;
                try {
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Log2.getInstance().warn("Advertising ID unavailable: "+e.getMessage());
                }
                // Sent on success and failure alike; obj is null on failure.
                handler.obtainMessage(100, gaid).sendToTarget();
            }
        }).start();
    }
}
