package com.facebook.adx.custom.utils;

import android.util.Base64;

import com.facebook.adx.commons.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class DataUtils {

    /**
     * A view's config is Base64 JSON, as IAPButton's, in its content description, or in its tag
     * when it has no description. Never null: without a config every field has its default.
     */
    public static AnimateData parseData(String tag, String description) {
        // The description wins even when the tag also holds a config.
        String config = description != null ? description : tag;
        JSONObject json = new JSONObject();
        if (config != null) {
            try {
                json = new JSONObject(new String(Base64.decode(config, Base64.DEFAULT), "UTF-8"));
            } catch (IllegalArgumentException | JSONException | UnsupportedEncodingException e) {
                // Bad Base64 or bad JSON is logged, and the defaults are used, as with no config.
                LogUtils.log("Bad view config: " + e);
            }
        }
        return new AnimateData(json);
    }
}
