package com.rentanix.rat;

/**
 * interface for receiving a result of the shop
 */
public interface MyShopListener {

    /**
     * callback for receiving a result
     */
    void onReceive();

    /**
     * callback for receiving a fail
     */
    void onFailedToReceive();
}
