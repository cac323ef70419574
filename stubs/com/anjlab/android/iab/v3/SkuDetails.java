/*
 * Stand-in for the anjlab billing library's product listing (see BillingProcessor). The store
 * lists nothing here, so none is ever made; the app only passes the type on.
 */
package com.anjlab.android.iab.v3;

public class SkuDetails {
}
