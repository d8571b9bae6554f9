/*
 * Plain bean for one Google Play order; GooglePurchaseUtil fills it in steps and OrderStore saves
 * it after each step, finding it by onlyCpOrderID.
 */
package com.yr.gamesdk.bean;

/**
 * A pending Google Play order, as OrderStore keeps it until the server has taken it.
 */
public class OrderJson {
    /**
     * A random UUID set in purchase and also used as the purchase's developer payload, which lets
     * the price lookup and the server answer find this order again.
     */
    private String onlyCpOrderID;
    private String googlePayOrderID;
    /**
     * price and currency stay null until iapHandler writes what GoogleOrderUtils.getPrice found.
     */
    private String price;
    private String currency;
    /**
     * The body sent to the server; handleExamineIsNeedReplacementOrder resends only orders where
     * it is non-empty.
     */
    private String orderDataJson;
    private long createTime;
    private String ext;
    /**
     * Taken from UserStore.getUid when the order is created; cpOrderID and ext come from the
     * game's purchase call.
     */
    private String userID;
    private String cpOrderID;

    public String getOnlyCpOrderID() {
        return onlyCpOrderID;
    }

    public void setOnlyCpOrderID(String onlyCpOrderID) {
        this.onlyCpOrderID = onlyCpOrderID;
    }

    public String getGooglePayOrderID() {
        return googlePayOrderID;
    }

    public void setGooglePayOrderID(String googlePayOrderID) {
        this.googlePayOrderID = googlePayOrderID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderDataJson() {
        return orderDataJson;
    }

    public void setOrderDataJson(String orderDataJson) {
        this.orderDataJson = orderDataJson;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }
}
