package com.rentanix.rat;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid app development를 위한 Bridge Interface
 *
 * 환경트래킹, 유저트래킹, 커스텀 트래킹 태그를 이벤트-핸들러형태로 전송하기 위한 API 제공
 *
 */
public class ADLIBrHybridInterface {

    Context context;

    public ADLIBrHybridInterface(Context context) {
        this.context = context;
    }

    /**
     * 부가기능 - js로 메시지를 노출한다.
     * @param msg 보여질 메시지 값
     */
    @JavascriptInterface
    public void message(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 커스텀 트래킹 태그를 전송한다.
     * @param name 커스텀 트래킹 유형
     * @param dataJson JSONObject로 변환될 tag 값
     */
    @JavascriptInterface
    public void sendCustomTag(String name, String dataJson) {

        // If dataJson does not parse as a JSON object, jdata stays null and no tag is sent; the
        // error is only printed, and page scripts get no signal of it.
        JSONObject jdata = null;
        try {
            jdata = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jdata != null)
            Tracker.getInstance().customTag(context,name,jdata);
    }

    /**
     * 커스텀 트래킹 태그를 전송한다.
     * @param name 커스텀 트래킹 유형
     * @param dataJson JSONObject로 변환될 tag 값
     * @param eventName 커스텀 이벤트 명
     */
    @JavascriptInterface
    public void sendCustomTagExtra(String name, String dataJson, String eventName) {

        // This follows the same rule as sendCustomTag: unparsable dataJson sends nothing.
        // eventName is passed through unchecked.
        JSONObject jdata = null;
        try {
            jdata = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jdata != null)
            Tracker.getInstance().customTagExtra(context, name, jdata, eventName);
    }

    /**
     * Android 환경정보를 반환한다.
     * @return Application의 패키지명
     */
    @JavascriptInterface
    public String getPkgName() {
        return Tracker.getInstance().packageName;
    }

    /**
     * Android 환경정보를 반환한다.
     * @return Application를 사용하는 국가코드 (소문자)
     */
    @JavascriptInterface
    public String getCC() {
        return Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * Android 환경정보를 반환한다.
     * @return Application를 사용하는 언어코드 en, ko etc...
     */
    @JavascriptInterface
    public String getLang() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    /**
     * Android 환경정보를 반환한다.
     * @return 저장된 Advertising-id를 반환한다.
     */
    @JavascriptInterface
    public String getADID() {
        try {
            // This reads the same preference file and "gaid" key that Picky saves after fetching
            // the advertising ID. It returns "" until one has been saved, or if reading throws.
            SharedPreferences pref = context.getSharedPreferences("com.adlibr.rat.info", Context.MODE_PRIVATE);
            return pref.getString("gaid","");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * WebView에 JavaScript Interface를 Inject한다.
     * @param wv 대상 WebView 객체
     * @param context context
     */
    public static void enableBridgeScript(WebView wv,Context context) {
        // JavaScript must be on for page scripts to reach the bridge as the global object
        // ADLIB_RAT. Only methods marked @JavascriptInterface are callable from it.
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new ADLIBrHybridInterface(context),"ADLIB_RAT");
    }
}
