package com.facebook.adx.ads.webview;

import com.facebook.adx.webview.Webview;

/**
 * The play page a promo opens: the app's web page screen showing the url extra.
 */
public class Playgame extends Webview {
}
