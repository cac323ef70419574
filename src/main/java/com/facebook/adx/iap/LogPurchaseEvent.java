/*
 * Reports purchase outcomes two ways: as a named event through BaseLog, and as an encrypted POST
 * through SdkApi. The POST is built from DeviceUtils' device parameters plus an action field. Each
 * public method builds both maps and sends them in that order, and whatever the network request
 * returns is ignored.
 */
package com.facebook.adx.iap;

import android.content.Context;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.adx.api.SdkApi;
import com.facebook.adx.commons.DeviceUtils;
import com.facebook.adx.commons.EncryptionUtils;
import com.facebook.adx.firebase.BaseLog;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LogPurchaseEvent {
    private final String PURCHASED = "PURCHASED";
    private final String PURCHASE_ERROR = "PURCHASE_ERROR";
    private Context context;
    private BaseLog baseLog;

    public LogPurchaseEvent(Context context) {
        this.context = context.getApplicationContext();
        baseLog = BaseLog.getInstance(context);
    }

    public void logPurchased(TransactionDetails transactionDetails) {
        Map<String, String> params = new HashMap<>();
        // transactionDetails may be null (IapHelper itself never passes null here), in which case
        // both reports carry only the action, with no product or order fields.
        if (transactionDetails != null)
            params.put("productId", transactionDetails.purchaseInfo.purchaseData.productId);
        logToFirebase(PURCHASED, params);

        // The returned map is written to, so creatDeviceInfoParams must supply a mutable map.
        Map<String, String> postParams = DeviceUtils.getInstance(context).creatDeviceInfoParams();
        postParams.put("action", PURCHASED);
        if (transactionDetails != null)
            postParams.put("productId", transactionDetails.purchaseInfo.purchaseData.productId);
        if (transactionDetails != null)
            postParams.put("orderId", transactionDetails.purchaseInfo.purchaseData.orderId);
        logToBase(postParams);
    }

    public void logError(int errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", Integer.toString(errorCode));
        logToFirebase(PURCHASE_ERROR, params);

        Map<String, String> postParams = DeviceUtils.getInstance(context).creatDeviceInfoParams();
        postParams.put("action", PURCHASE_ERROR);
        postParams.put("errorCode", Integer.toString(errorCode));
        logToBase(postParams);
    }

    private void logToBase(Map<String, String> map) {
        // The request is subscribed on a new thread and observed on the main thread; both
        // callbacks are empty, so neither a response nor an error changes any state.
        SdkApi.requestWithAction(EncryptionUtils.getPostDataStringEncrypt(map))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void logToFirebase(String action, Map<String, String> params) {
        baseLog.logEvent(action, params);
    }
}
