/*
 * Starts a monthly subscription purchase as soon as the button is inflated, using a Base64-encoded
 * JSON config stored in its content description. On a successful purchase it writes one value
 * named in the config into the default shared preferences, shows a toast and logs an event with
 * device details. A billing error shows a toast and logs the error code. When ads are already
 * removed, the button is left with no setup.
 */
package com.facebook.adx.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.DeviceUtils;
import com.facebook.adx.commons.LogUtils;
import com.facebook.adx.iap.IapHelper;
import com.facebook.adx.iap.OnPurchasedListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPButton extends Button {

    /**
     * Decoded JSON text of the config, kept after parsing.
     */
    String configData = null;

    public IAPButton(Context context) {
        super(context);

    }

    public IAPButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppConfig.getInstance(context).isRemoveAds()){
            return;
        }
            String contentDescription = (String)this.getContentDescription();

        // Without a config the button is hidden.
        if (contentDescription == null){
            this.setVisibility(View.GONE);
            LogUtils.log("IAPButton: No IAP Config Data");
            return;
        }else {
            try {
                byte[] data = Base64.decode(contentDescription, Base64.DEFAULT);

                configData = new String(data, "UTF-8");
                // The keys param, param_value and param_type are required; if any is missing, the
                // JSONException is logged, nothing is set up and the button stays visible.
                JSONObject obj = new JSONObject(configData);
                final String param = obj.getString("param");
                final String value = obj.getString("param_value");
                final String type = obj.getString("param_type");
                // Only type "monthly" starts a purchase; a config with another type or no type is
                // parsed and then ignored.
                if (obj.has("type") && obj.getString("type").equals("monthly")){
                    String sku = obj.getString("sku");
                    IapHelper myBilling = IapHelper.getInstance(getContext());
                    myBilling.addOnBillingListener(new OnPurchasedListener() {
                        @Override
                        public void onProductPurchased(String productId, TransactionDetails details) {
                            // Example: param "premium", type "boolean", value "true" stores true
                            // under "premium". A boolean type with any other value falls to the
                            // string branch, and an integer type with a non-numeric value throws
                            // NumberFormatException.
                            if (type.equals("boolean") && value.equals("true")){
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(param, true).apply();
                            }else if (type.equals("boolean") && value.equals("false")){
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(param, false).apply();
                            }else if (type.equals("integer")){
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(param, Integer.parseInt(value)).apply();
                            }else {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(param, value).apply();
                            }

                            Toast.makeText(context, "Successful payment, thanks!", Toast.LENGTH_SHORT).show();

                            Bundle bundle = new Bundle();

                            try {
                                // Device details are best effort: an exception keeps the fields
                                // set so far, and the event is still logged.
                                DeviceUtils deviceUtils = DeviceUtils.getInstance(context);
                                bundle.putString("device_id", deviceUtils.getDeviceId());
                                bundle.putString("advertising_id", deviceUtils.getAdvertisingId());
                                bundle.putString("version", deviceUtils.getVersionName());
                                bundle.putString("sim_country", deviceUtils.getSimCountry());
                                bundle.putString("country", AppConfig.getInstance(context).getCountry());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            LogUtils.logEvent(context, "payment_monthly", bundle);
                        }

                        @Override
                        public void onBillingError(int errorCode, Throwable error) {
                            Toast.makeText(context, "Payment failed, please try again!", Toast.LENGTH_SHORT).show();

                            Bundle bundle = new Bundle();
                            bundle.putInt("error_code", errorCode);

                            LogUtils.logEvent(context, "payment_monthly_error", bundle);
                        }
                    });
                    // Runs in the constructor, not on click, and casts the context to Activity.
                    myBilling.onSubscription((Activity) context, sku);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
