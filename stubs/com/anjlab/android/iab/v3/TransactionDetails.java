/*
 * Stand-in for the anjlab billing library's purchase record (see BillingProcessor): only the
 * fields the app reads, purchaseInfo.purchaseData.{productId, orderId, purchaseTime}.
 */
package com.anjlab.android.iab.v3;

import java.util.Date;

/**
 * Holds a purchase's product id, order id and time under purchaseInfo.purchaseData, all fixed by
 * the constructor.
 */
public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(String productId, String orderId, Date purchaseTime) {
        purchaseInfo = new PurchaseInfo(new PurchaseData(productId, orderId, purchaseTime));
    }

    public static class PurchaseInfo {
        public final PurchaseData purchaseData;

        PurchaseInfo(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
        }
    }

    public static class PurchaseData {
        public final String productId;
        public final String orderId;
        public final Date purchaseTime;

        PurchaseData(String productId, String orderId, Date purchaseTime) {
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
        }
    }
}
