/*
 * Keeps the process-wide user ID and Korean-user flag in static fields, which init reads from
 * AppSettings. When no stored ID exists, init fetches the Google advertising ID on a background
 * thread, falls back to a random UUID when none is found, and saves the result. Until that
 * finishes, getUserId returns the stored value, which may be null or empty.
 */
package com.android.jcam.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.jcam.AppSettings;
import com.bratevik.sticker.beauty.utils.AppUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.UUID;

public class AppAccount {

    private static final String TAG = "AppAccount";
    /**
     * Defaults to true until init reads the stored flag.
     */
    private static boolean KOREAN_USER = true;
    public static final boolean TEST_MODE = false;
    private static final String TEST_USER_ID = "test_user_id";
    private static String USER_ID;

    public static void init(final Context context) {
        USER_ID = AppSettings.readUserId(context);
        KOREAN_USER = AppSettings.readUserKorean(context);
        if (userIdIsNotReady()) {
            Log.e(TAG, "prepare to start application");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {

                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String id = null;
                    try {
                        // If the info lookup failed, adInfo is null and this call throws, so id
                        // stays null and the UUID fallback is used.
                        id = adInfo.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return id;
                }

                @Override
                protected void onPostExecute(String id) {
                    // onPostExecute runs on the main thread, so USER_ID is assigned and saved
                    // there.
                    USER_ID = id;
                    if (userIdIsNotReady()) {
                        USER_ID = UUID.randomUUID().toString();
                    }
                    AppSettings.writeUserId(context, USER_ID);
                }
            }.execute();

            // The Korean flag is recomputed from the device and saved only on this first run;
            // later runs keep the stored value.
            KOREAN_USER = AppUtil.isKorean(context);
            AppSettings.writeUserKorean(context, KOREAN_USER);
        }
    }

    public static boolean userIdIsNotReady() {
        return USER_ID == null || USER_ID.isEmpty();
    }

    public static String getUserId() {
        return USER_ID;
    }

    public static boolean isKorean() {
        return KOREAN_USER;
    }
}
