/*
 * Maps each pack to a sku id made by appending a fixed suffix to the app's package name, so for
 * package p, WEEk gives p.manual_ads; IapHelper checks all three when deciding ad removal.
 */
package com.facebook.adx.iap;

import android.content.Context;

public enum VipPack {
    LIFETIME {
        @Override
        String getSkuId(Context context) {
            return context.getPackageName() + ".onetime";
        }
    }, MONTHLY {
        @Override
        String getSkuId(Context context) {
            return context.getPackageName() + ".remove_ads";
        }
    }, WEEk {
        @Override
        String getSkuId(Context context) {
            return context.getPackageName() + ".manual_ads";
        }
    };
    abstract String getSkuId(Context context);

}
