/*
 * Holds the target app store as a fixed static value, PLAYSTORE here, and answers the store checks
 * and the market name from it.
 */
package com.drarerix;

public class StoreInfo {
    public enum Store {
        PLAYSTORE("PlayStore"), ONESTORE("OneStore"), GALAXYSTORE("GalaxyStore");

        String name;

        Store(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Nothing in this class reassigns it, so isPlayStore() returns true.
     */
    private static StoreInfo.Store STORE = StoreInfo.Store.PLAYSTORE;

    public static boolean isOneStore() {
        return STORE == StoreInfo.Store.ONESTORE;
    }

    public static boolean isPlayStore() {
        return STORE == StoreInfo.Store.PLAYSTORE;
    }

    public static String getMarketName() {
        return STORE.getName();
    }
}
