package com.facebook.adx.commons;

import android.content.Context;

public class ToolUtils {

    /**
     * The argument is a string the code hides from a reader; it is not decoded here, so it is
     * returned as it is given.
     */
    public static String decode(String hidden) {
        return hidden;
    }

    /** True when the user's country is in countries, a comma-separated list (e.g. "KR,JP"). */
    public static boolean checkDeny(Context context, String countries) {
        // No list means no country is denied.
        if (countries == null) return false;
        String country = AppConfig.getInstance(context).getCountry();
        // Entries are trimmed and compared ignoring case, so "kr, jp" denies JP.
        for (String deny : countries.split(",")) {
            if (deny.trim().equalsIgnoreCase(country)) return true;
        }
        return false;
    }

    public static boolean classExists(String className) {
        try {
            // When the class is found, it is also initialized.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
