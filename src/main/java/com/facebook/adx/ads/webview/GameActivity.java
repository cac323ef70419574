package com.facebook.adx.ads.webview;

import com.facebook.adx.webview.Webview;

/**
 * The game page a promo opens: the app's web page screen showing the url extra.
 */
public class GameActivity extends Webview {
}
