/*
 * Fetches product recommendations from a remote endpoint, keeps the parsed products in a list, and
 * sends impression and click requests for items the caller shows or selects. A request starts in
 * recomProdByProd or recomProdByCust: each first makes sure an identifier is stored under "gaid"
 * through fetchAdvertisingId, then validates the tag in a main-looper Handler and calls
 * fetchRecommendations. That call builds shared query parameters, sends an HttpRequest, and on
 * success fills recomList through specProdsToRecomList before notifying the PickyListener.
 * displayProduct and clickProduct read that list by position, so they return null until a response
 * has been parsed or after cancelRecom. Identifiers and cached device details live in the
 * "com.adlibr.rat.info" preferences, the same file ADLIBrHybridInterface.getADID reads.
 */
package com.rentanix.rat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentanix.rat.util.HttpRequest;
import com.rentanix.rat.util.Log2;

public class Picky {

    /**
     * Maps to the "tag" query value in the Handler callbacks: VIEW becomes "view" and BUY becomes
     * "buy".
     */
    public enum Tag{ VIEW,BUY };

    private static String recommendProductsUrl = "https://data.tracking.example/data/recommend/products";
    private static String impressionUrl = "https://trk.tracking.example/rat/tag/imp";
    private static String clickUrl = "https://trk.tracking.example/rat/tag/click";
    /**
     * Loaded lazily by readRatKey the first time it is null or empty, then reused for every later
     * request from this instance.
     */
    private String trackingId = null;
    private Context context = null;

    private String channel = null;
    /**
     * Products from the latest successful response. cancelRecom sets it to null, and
     * specProdsToRecomList recreates it, so readers must handle null.
     */
    private ArrayList<PickyProduct> recomList = null;
    /**
     * Becomes true only when the impression request reports message 2. It is reset by cancelRecom
     * and clickProduct, which lets the next displayProduct send another impression.
     */
    boolean impressionSent = false;
    /**
     * Set as a side effect of buildCommonParams. fetchRecommendations then uses it as the "item"
     * value for customer-based requests.
     */
    private String udid = null;
    /**
     * Holds the pending recommendation request so cancelRecom can detach its handler. It is
     * cleared when a result message arrives.
     */
    HttpRequest request = null;


    public Picky(Context context,String channel) {
        this.context = context;
        this.channel = channel;
        // Starts as an empty list, so recomListSize returns 0 before any fetch rather than relying
        // on the null check.
        recomList=new ArrayList<PickyProduct>();
        impressionSent = false;
    }

    public void setDebug(boolean flag) {
        // Sets the flag on whatever Log2.getInstance() returns, not on this Picky, so it affects
        // other code that logs through that instance.
        Log2.getInstance().debugEnabled = flag;
    }

    /**
     * Builds the query parameters shared by recommendation requests and records the resolved
     * identifier in this.udid. Trace: with a stored "gaid" of "abc", both gaid=abc and udid=abc
     * are appended. With none stored, only udid is appended, taken from DeviceIdentifier.udid,
     * which is loaded first if empty.
     */
    private Uri.Builder buildCommonParams(Context context) {

        Uri.Builder builder = new Uri.Builder();

        String udid = getPref(context,"gaid");

        if(udid!=null && !udid.equals("")) {
            builder.appendQueryParameter("gaid",udid);
        } else {
            udid = DeviceIdentifier.udid;
            if(udid==null || udid.equals("")) {
                // Fills DeviceIdentifier.udid when it is still unset, so the read on the next line
                // sees the loaded value.
                DeviceIdentifier.loadUdid(context);
                udid = DeviceIdentifier.udid;
            }
        }

        this.udid = udid;

        Log2.getInstance().info("udid : "+udid);

        if(udid!=null && !udid.equals("")) {
            builder.appendQueryParameter("udid",udid);
        }

        // The key is read from manifest meta-data once and cached in the field, so later calls
        // skip the PackageManager lookup.
        if(trackingId==null || trackingId.equals("")) {
            trackingId = readRatKey(context);
        }

        builder.appendQueryParameter("id",trackingId);
        builder.appendQueryParameter("cc",context.getResources().getConfiguration().locale.getLanguage());
        builder.appendQueryParameter("ver",Tracker.sdkVersion);
        builder.appendQueryParameter("ty","A");

        // Device details come from getExtInfo, which caches them in preferences. Only the first
        // call collects them, and later calls send the stored JSON unchanged.
        JSONObject ext = getExtInfo(context,udid);
        builder.appendQueryParameter("ext",ext.toString());

        return builder;
    }

    /**
     * Recommends products related to item. cancelRecom runs first, so the previous list and
     * pending request are dropped before the new one starts. The Handler runs on the main looper
     * and receives either message 100 carrying an identifier string or message 0 when one is
     * already stored (see fetchAdvertisingId). In both cases it then validates the arguments and
     * calls fetchRecommendations.
     */
    public void recomProdByProd(final Tag tag, final String item, final int count, final PickyListener listener) {

        cancelRecom();

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    // Only message 100 carries a value to persist. Message 0 skips straight to
                    // validation because the identifier is already saved.
                    if(msg.what == 100) {
                        Object value = msg.obj;
                        if(value!=null) {
                            String gaid = (String)value;
                            Log2.getInstance().info("(Async) Advertising ID : "+gaid);
                            if(gaid!=null) {
                                // Saved before fetchRecommendations runs, so buildCommonParams
                                // reads it back from preferences and appends it as "gaid".
                                savePref(context, "gaid", gaid);
                            }
                        }
                    }
                } catch(Exception e) {
                    Log2.getInstance().error("error : "+e.getMessage());
                }

                boolean invalidParam=false;
                String tagStr = null;

                if(tag.equals(Tag.VIEW)) tagStr = "view";
                else if(tag.equals(Tag.BUY)) tagStr = "buy";
                else {
                    invalidParam=true;
                    if(listener!=null) listener.onFailedToReceive();
                }

                // A null item fails validation here, because product-based recommendations need a
                // product number; the listener gets onFailedToReceive and no request is sent.
                if(invalidParam==false && item==null) {
                    invalidParam=true;
                    if(listener!=null) listener.onFailedToReceive();
                }

                // Exceptions thrown while starting the request are only logged, so in that case
                // the listener receives neither callback.
                if(invalidParam==false) {
                    try {
                        fetchRecommendations(tagStr,item,count,listener);
                        Log2.getInstance().info("[Picky] recommend <<request>>"+tagStr+" : About Product "+item);
                    } catch(Exception e) {
                        Log2.getInstance().error("error : "+e.getMessage());
                    }
                }
            }
        };

        fetchAdvertisingId(context,handler);

    }

    /**
     * Customer-based variant of recomProdByProd. It follows the same identifier step and tag check
     * but passes a null item, so fetchRecommendations sends the resolved udid as the "item" value.
     */
    public void recomProdByCust(final Tag tag, final int count, final PickyListener listener) {
        cancelRecom();

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    if(msg.what == 100) {
                        Object value = msg.obj;
                        if(value!=null) {
                            String gaid = (String)value;
                            Log2.getInstance().info("(Async) Advertising ID : "+gaid);
                            if(gaid!=null) {
                                savePref(context, "gaid", gaid);
                            }
                        }
                    }
                } catch(Exception e) {
                    Log2.getInstance().error("error : "+e.getMessage());
                }

                boolean invalidParam=false;
                String tagStr = null;

                if(tag.equals(Tag.VIEW)) tagStr = "view";
                else if(tag.equals(Tag.BUY)) tagStr = "buy";
                else {
                    invalidParam=true;
                    if(listener!=null) listener.onFailedToReceive();
                }

                if(invalidParam==false) {
                    try {
                        fetchRecommendations(tagStr,null,count,listener);
                        Log2.getInstance().info("[Picky] recommend <<request>>"+tagStr+" : To User");
                    } catch(Exception e) {
                        Log2.getInstance().error("error : "+e.getMessage());
                    }
                }
            }
        };

        fetchAdvertisingId(context,handler);
    }

    /**
     * Sends the recommendation request and routes its result to the listener. Message 1 means
     * failure. Message 2 carries the response body, whose "data" object must hold a "products"
     * array string. On message 2 the list is rebuilt before onReceive gets the raw "data" JSON.
     * Message -1 is ignored. Nothing is sent when context is null.
     */
    protected final void fetchRecommendations(final String tag, final String item, final int count, final PickyListener listener) {

        if(context==null) return;

        try {
            Uri.Builder builder = buildCommonParams(context);
            String recomProdUrl = recommendProductsUrl;

            builder.appendQueryParameter("tag",tag);

            // Product-based calls send the given item number. Customer-based calls pass null here
            // and fall back to the udid field that buildCommonParams just set.
            if(item!=null)
                builder.appendQueryParameter("item",item);
            else
                builder.appendQueryParameter("item",udid);

            builder.appendQueryParameter("count",Integer.toString(count));

            if(recomProdUrl!=null) {
                // This Handler has no explicit looper, so it binds to the current thread's looper.
                // On the recomProd paths that is the main thread.
                Handler handler = new Handler() {
                    @Override
                    public final void handleMessage(Message msg) {
                        String json = null;
                        try {
                            switch (msg.what) {
                                case -1:
                                    break;
                                case 1:
                                    Log2.getInstance().verbose("["+tag+"] message.what : " + msg.what + ", obj : " + msg.obj.toString() );
                                    request = null;
                                    if(listener!=null) listener.onFailedToReceive();
                                    break;
                                case 2:
                                    Log2.getInstance().verbose("["+tag+"] message.what : " + msg.what + ", obj : " + msg.obj.toString() );
                                    request = null;
                                    json = msg.obj.toString();
                                    // A missing "data" or "products" key throws here and is caught
                                    // below, which turns a malformed success response into
                                    // onFailedToReceive.
                                    JSONObject j_root = new JSONObject(json);

                                    JSONObject j_data = j_root.getJSONObject("data");
                                    specProdsToRecomList(j_data.getString("products"));

                                    if(listener!=null) listener.onReceive(j_root.getString("data"));

                                    break;
                            }
                        }
                        catch (Exception e) {
                            Log2.getInstance().error("error : "+e.getMessage());
                            request = null;
                            if(listener!=null) listener.onFailedToReceive();
                        }
                    }
                };

                // Stored in the field so cancelRecom can detach this request's handler if a new
                // recommendation starts before the response arrives.
                request = new HttpRequest(handler);
                request.send(recomProdUrl, builder, HttpRequest.HttpMethod.GET);

            }
        } catch (Exception e) {
            Log2.getInstance().error("error : error : " + e.getMessage());
        }
    }

    /**
     * Resets recommendation state: it drops the list, clears the impression flag, and clears the
     * pending request's handler field before releasing it.
     */
    public void cancelRecom() {
        if(recomList!=null) {
            recomList = null;
        }
        impressionSent = false;
        if(request!=null) {
            request.handler = null;
            request = null;
        }

    }

    /**
     * Returns the product at position and sends one impression for the current list the first time
     * a product is displayed. Positions up to size - 1 are served. For example, with 3 products,
     * position 2 returns the third item and position 3 returns null. The impression carries only
     * id and ch, with no product number.
     */
    public PickyProduct displayProduct(int position) {
        PickyProduct item = null;

        if(recomList!=null && recomList.size()-1 >= position) {

            String target_url = impressionUrl;

            // The flag changes only when the server reply arrives, so displays that happen before
            // that reply each send their own impression request.
            if(impressionSent == false && context!=null) {
                try {
                    Uri.Builder builder = new Uri.Builder();

                    if(trackingId==null || trackingId.equals("")) {
                        trackingId = readRatKey(context);
                    }

                    builder.appendQueryParameter("id",trackingId);
                    builder.appendQueryParameter("ch",this.channel);

                    if(target_url != null) {
                        Handler handler = new Handler()
                        {
                            @Override
                            public final void handleMessage(Message msg) {
                                try {
                                    switch (msg.what) {
                                        case 0:
                                            break;
                                        case -1:
                                            break;
                                        case 1:
                                            break;
                                        case 2:
                                            // Marking the impression as sent only on message 2
                                            // means a failed impression request is retried on the
                                            // next displayProduct call.
                                            impressionSent = true;
                                            break;
                                    }
                                }
                                catch (Exception e) { }
                            }
                        };

                        HttpRequest req = new HttpRequest(handler);
                        req.send(target_url, builder, HttpRequest.HttpMethod.GET);
                    }


                } catch (Exception e) {
                    Log2.getInstance().error("error : error : " + e.getMessage());
                }

            }

            item = recomList.get(position);
        }

        return item;
    }

    /**
     * Returns the product at position and sends a click request carrying id, ch, the product
     * number and isNative=Y. Every message from that request is ignored. Uses the same bounds rule
     * as displayProduct: positions past the end return null.
     */
    public PickyProduct clickProduct(int position) {
        PickyProduct item = null;

        if(recomList!=null && recomList.size()-1 >= position) {

            String itemNo = null;

            item = recomList.get(position);
            itemNo = item.productNo;

            if(context!=null) {

                try {
                    String target_url = clickUrl;

                    Uri.Builder builder = new Uri.Builder();

                    if(trackingId==null || trackingId.equals("")) {
                        trackingId = readRatKey(context);
                    }

                    builder.appendQueryParameter("id",trackingId);
                    builder.appendQueryParameter("ch",this.channel);
                    builder.appendQueryParameter("item",itemNo);
                    builder.appendQueryParameter("isNative","Y");

                    if(target_url != null) {
                        Handler handler = new Handler()
                        {
                            @Override
                            public final void handleMessage(Message msg) {
                                try {
                                    switch (msg.what) {
                                        case 0:
                                            break;
                                        case -1:
                                            break;
                                        case 1:
                                            break;
                                        case 2:
                                            break;
                                    }
                                }
                                catch (Exception e) { }
                            }
                        };

                        HttpRequest req = new HttpRequest(handler);
                        req.send(target_url, builder, HttpRequest.HttpMethod.GET);
                    }

                } catch (Exception e) {
                    Log2.getInstance().error("error : error : " + e.getMessage());
                }
            }

            // Clearing the flag after a click lets the next displayProduct report a fresh
            // impression.
            if(impressionSent) impressionSent=false;

            return item;

        } else {
            return item;
        }
    }

    public int recomListSize() {
        if(recomList==null) return 0;
        else return recomList.size();
    }

    /**
     * Returns the device-details JSON stored under "ext". If no valid JSON is stored, parsing
     * throws and the object is built from Build fields, the network operator name, a WebView user
     * agent and the given udid, then saved. Each group has its own try, so one failure leaves the
     * other keys in place.
     */
    private static JSONObject getExtInfo(Context context,String udid) {
        String json = getPref(context,"ext");

        JSONObject j_root = null;

        try {
            j_root = new JSONObject(json);
        } catch(Exception e) {
            j_root = new JSONObject();

            try {
                j_root.put("release", Build.VERSION.RELEASE);
                j_root.put("model", Build.MODEL);
                j_root.put("id", Build.ID);
                TelephonyManager man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                j_root.put("tm", man.getNetworkOperatorName());
            } catch(Exception e2) {

                Log2.getInstance().error("error : "+e2.getMessage());

            }

            try {
                // A temporary WebView is created only to read the default user agent and is
                // destroyed right away. Creating it requires the main thread, which the recomProd
                // paths provide.
                WebView wv = new WebView(context);
                WebSettings ws = wv.getSettings();
                String userAgent = ws.getUserAgentString();
                wv.destroy();

                j_root.put("agent", userAgent);

            } catch(Exception e3) {

                Log2.getInstance().error("error : "+e3.getMessage());
            }

            try {
                j_root.put("adlib_udid",udid);
            } catch(Exception e2) {
                Log2.getInstance().error("error : "+e2.getMessage());
            }

            try {
                savePref(context, "ext", j_root.toString());
            } catch(Exception e2) {
                Log2.getInstance().error("error : "+e2.getMessage());
            }
        }

        return j_root;
    }

    /**
     * Reads "ADLIB_RAT_KEY" from the application's manifest meta-data. Returns null when the
     * package lookup fails or no meta-data bundle exists, since that null bundle's
     * NullPointerException is caught.
     */
    private static String readRatKey(Context context) {

        String key = null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = null;
            app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            key = bundle.getString("ADLIB_RAT_KEY");

            Log2.getInstance().info("[Tracker] ADLIB_RAT_KEY : "+key);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log2.getInstance().warn("Failed to load RAT_KEY, NameNotFound: " + nnfe.getMessage());
        } catch (NullPointerException npe) {
            Log2.getInstance().warn("Failed to load RAT_KEY, NullPointer: " + npe.getMessage());
        }

        return key;
    }

    /**
     * Reads a string from the shared preferences file. Returns "" both for a missing key and for a
     * null context, so callers test for empty rather than null.
     */
    private static String getPref(Context context, String key) {
        if(context!=null) {
            SharedPreferences pref = context.getSharedPreferences("com.adlibr.rat.info", Context.MODE_PRIVATE);

            return pref.getString(key,"");
        } else return "";
    }

    private static void savePref(Context context, String key, String value) {

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("com.adlibr.rat.info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString(key, value);
            // commit writes synchronously, so the value is on disk before the following getPref in
            // buildCommonParams reads it.
            editor.commit();
        }
    }

    /**
     * Skips the request when an identifier is already stored: it sends message 0 straight to the
     * handler. Otherwise it hands the handler to DeviceIdentifier.requestAdvertisingId, which is
     * expected to reply with message 100.
     */
    private static void fetchAdvertisingId(final Context context, final Handler handler) {
        String gaid = Picky.getPref(context, "gaid");

        if(gaid==null || gaid.equals("")) {
            DeviceIdentifier.requestAdvertisingId(context,handler);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Rebuilds recomList from a JSON array string, reusing the list if it exists. Each entry needs
     * "p_no" and "p_name". Every other field is copied only when present and not JSON null, so
     * PickyProduct keeps its own defaults for the rest.
     */
    private void specProdsToRecomList(String json) {
        try {
            JSONArray j_products = new JSONArray(json);

            // The array is parsed before the list is cleared, so a malformed string returns from
            // the catch below without clearing the list.
            if(recomList==null) recomList = new ArrayList<PickyProduct>();
            else recomList.clear();

            for(int i=0; i<j_products.length(); i++) {
                try {
                    JSONObject j_item = j_products.getJSONObject(i);

                    String pNo = j_item.getString("p_no");
                    String pName = j_item.getString("p_name");
                    String cate1 = !j_item.isNull("cate1") ? j_item.getString("cate1") : null;
                    String cate2 = !j_item.isNull("cate2") ? j_item.getString("cate2") : null;
                    String cate3 = !j_item.isNull("cate3") ? j_item.getString("cate3") : null;
                    String shopId = !j_item.isNull("shop_id") ? j_item.getString("shop_id") : null;
                    String price = !j_item.isNull("price") ? j_item.getString("price") : null;
                    String regularPrice = !j_item.isNull("regular_price") ? j_item.getString("regular_price") : null;
                    String discount = !j_item.isNull("discount") ? j_item.getString("discount") : null;
                    String thumb = !j_item.isNull("thumb") ? j_item.getString("thumb") : null;
                    String date = !j_item.isNull("date") ? j_item.getString("date") : null;

                    PickyProduct product = new PickyProduct(pNo,pName);
                    if(cate1!=null) product.category1 = cate1;
                    if(cate2!=null) product.category2 = cate2;
                    if(cate3!=null) product.category3 = cate3;
                    if(shopId!=null) product.shopId = shopId;
                    if(price!=null) product.price = price;
                    if(regularPrice!=null) product.regularPrice = regularPrice;
                    if(discount!=null) product.discount = discount;
                    if(thumb!=null) product.thumbUrl = thumb;
                    if(date!=null) product.date = date;

                    recomList.add(product);
                } catch(Exception e) {
                    // entries without p_no or p_name are skipped
                }
            }
        } catch(JSONException e) {
            // malformed product list leaves the list untouched
        }
    }

}
