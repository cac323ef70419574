/*
 * Converts dp to pixels by screen density; for example, 10 dp at density 2.0 gives 20.
 */
package com.facebook.adx.commons;

import android.content.Context;

public class Convert {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
