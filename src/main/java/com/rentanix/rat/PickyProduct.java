/*
 * A plain data holder for a recommended product. The constructor sets only the number and the
 * name, and every other public field starts as null.
 */
package com.rentanix.rat;

/**
 * A product recommended by Picky.
 */
public class PickyProduct {

    public String productNo;
    public String productName;
    public String category1;
    public String category2;
    public String category3;
    public String shopId;
    public String price;
    public String regularPrice;
    public String discount;
    public String thumbUrl;
    public String date;

    public PickyProduct(String no, String name) {
        this.productNo = no;
        this.productName = name;
    }
}
