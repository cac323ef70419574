/*
 * Holds one product's details as strings, for building tracking payloads. It can be filled from a
 * JSON object using the server-style keys (p_no, p_name, cate1…) or through setters. toJsonObject
 * writes the fields back under those keys, adds the optional soldout, hashtag, qyt and koost
 * fields, and tags the payload with platform "mobile_app".
 */
package com.rentanix.rat;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductItem {

    private String productNo;
    private String productName;
    private String thumbUrl;
    private String category1;
    private String category2;
    private String category3;
    private String date;
    private String price;
    private String regularPrice;
    private String soldOut;
    private String hashtag;
    private String qty;
    private String inflowChannelId;

    /**
     * Core text fields start as "" so toJsonObject always emits them. soldOut, hashtag and qty
     * start as null so they are left out until a setter runs. inflowChannelId defaults to "N" and
     * is therefore sent unless set to null.
     */
    public ProductItem() {
        productNo = "";
        productName = "";
        thumbUrl = "";
        category1 = "";
        category2 = "";
        category3 = "";
        date = "";
        price = "";
        regularPrice = "";
        soldOut = null;
        hashtag = null;
        qty = null;
        inflowChannelId = "N";
    }

    /**
     * Overwrites a default only when the key exists and is not JSON null, so a missing "price"
     * stays "". soldOut, hashtag, qty and inflowChannelId are not read from JSON and keep their
     * defaults.
     */
    public ProductItem(JSONObject j_data) throws JSONException {
        this();
        if (!j_data.isNull("p_no"))
            this.productNo = j_data.getString("p_no");
        if (!j_data.isNull("p_name"))
            this.productName = j_data.getString("p_name");
        if (!j_data.isNull("thumb"))
            this.thumbUrl = j_data.getString("thumb");
        if (!j_data.isNull("cate1"))
            this.category1 = j_data.getString("cate1");
        if (!j_data.isNull("cate2"))
            this.category2 = j_data.getString("cate2");
        if (!j_data.isNull("cate3"))
            this.category3 = j_data.getString("cate3");
        if (!j_data.isNull("date"))
            this.date = j_data.getString("date");
        if (!j_data.isNull("price"))
            this.price = j_data.getString("price");
        if (!j_data.isNull("regular_price"))
            this.regularPrice = j_data.getString("regular_price");
    }

    public String getProduct_no() {
        return productNo;
    }

    public void setProduct_no(String product_no) {
        this.productNo = product_no;
    }

    public String getProduct_name() {
        return productName;
    }

    public void setProduct_name(String product_name) {
        this.productName = product_name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getCategory_name1() {
        return category1;
    }

    public void setCategory_name1(String category_name1) {
        this.category1 = category_name1;
    }

    public String getCategory_name2() {
        return category2;
    }

    public void setCategory_name2(String category_name2) {
        this.category2 = category_name2;
    }

    public String getCategory_name3() {
        return category3;
    }

    public void setCategory_name3(String category_name3) {
        this.category3 = category_name3;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRegular_price() {
        return regularPrice;
    }

    public void setRegular_price(String regular_price) {
        this.regularPrice = regular_price;
    }

    public void setSoldOut(boolean isSoldOut) {
        // Stored as the string "1" or "0" because toJsonObject writes every field as a string.
        this.soldOut = isSoldOut ? "1" : "0";
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setQty(int qty) {
        // Stored as its decimal text, for example 3 becomes "3". toJsonObject sends it under the
        // key "qyt".
        this.qty = Integer.toString(qty);
    }

    public void setInflowChannelId(String inflowChannelId) {
        this.inflowChannelId = inflowChannelId;
    }

    /**
     * Builds a fresh JSONObject on each call. Any exception yields null, so callers must check the
     * result. For example, setRegular_price(null) makes the isEmpty call below throw, and the
     * method returns null.
     */
    public JSONObject toJsonObject() {

        JSONObject jdata = null;

        try {
            jdata = new JSONObject();
            jdata.put("p_no", productNo);
            jdata.put("p_name", productName);
            jdata.put("thumb", thumbUrl);
            jdata.put("cate1", category1);
            jdata.put("cate2", category2);
            jdata.put("cate3", category3);
            jdata.put("price",price);
            // An empty regular price falls back to the sale price. With price "9900" and
            // regularPrice "", both "price" and "regular_price" are sent as "9900".
            jdata.put("regular_price", regularPrice.isEmpty()?price:regularPrice);
            if (soldOut != null) jdata.put("soldout", soldOut);
            if (hashtag != null) jdata.put("hashtag", hashtag);
            if (qty != null) jdata.put("qyt", qty);
            // Sent under the key "koost", and included by default because the constructor sets
            // "N". Only an explicit setInflowChannelId(null) leaves it out.
            if (inflowChannelId != null) jdata.put("koost", inflowChannelId);
            jdata.put("platform", "mobile_app");

        } catch (Exception e) {
            jdata = null;
        }

        return jdata;

    }

    @Override
    public String toString() {
        return "ProductItem{" +
                "product_no='" + productNo + '\'' +
                ", product_name='" + productName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", category_name1='" + category1 + '\'' +
                ", category_name2='" + category2 + '\'' +
                ", category_name3='" + category3 + '\'' +
                ", date='" + date + '\'' +
                ", price='" + price + '\'' +
                ", regular_price='" + regularPrice + '\'' +
                ", soldOut='" + soldOut + '\'' +
                ", hashtag='" + hashtag + '\'' +
                ", qty='" + qty + '\'' +
                ", inflowChannelId='" + inflowChannelId + '\'' +
                '}';
    }
}
