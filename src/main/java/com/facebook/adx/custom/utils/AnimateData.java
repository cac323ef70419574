/*
 * Holds one view's settings, read from a JSON object with a default for each absent key, and
 * exposes them through getters. Only url can change after construction.
 */
package com.facebook.adx.custom.utils;

import org.json.JSONObject;

/**
 * An AnimationView's config: asset frames name ("{num}" = 1..image), timing, where a click goes
 * and who sees the view.
 */
public class AnimateData {

    private final boolean hideVip, show;
    private final String name, target, keyword, countries;
    private String url;
    private final int image, interval, repeat, delay;

    /**
     * This constructor is package-private; DataUtils.parseData builds the object from decoded
     * JSON.
     */
    AnimateData(JSONObject json) {
        // hide_vip and show both default to true when the key is absent.
        hideVip = json.optBoolean("hide_vip", true);
        show = json.optBoolean("show", true);
        // optString with a null fallback returns null for a missing key, so callers must check
        // these strings before use.
        name = json.optString("name", null);
        target = json.optString("target", null);
        keyword = json.optString("keyword", null);
        url = json.optString("url", null);
        countries = json.optString("countries", null);
        // image 0 means no frames, and interval defaults to 100 ms; the defaults of repeat 0 and
        // delay 0 match ImageViewAnimation's own.
        image = json.optInt("image", 0);
        interval = json.optInt("interval", 100);
        repeat = json.optInt("repeat", 0);
        delay = json.optInt("delay", 0);
    }

    public boolean getHideVip() {
        return hideVip;
    }

    public boolean getShow() {
        return show;
    }

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url is the only mutable field, so the click target can be replaced after parsing.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Comma-separated country codes where the view is denied. */
    public String getCountries() {
        return countries;
    }

    public int getImage() {
        return image;
    }

    public int getInterval() {
        return interval;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getDelay() {
        return delay;
    }
}
