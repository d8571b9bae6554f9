package com.yr.gamesdk.googlepay.util;

/**
 * Part of the stand-in for Google Play billing (see IabHelper): one paid item.
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String sku;
    private final String token;
    private final String developerPayload;

    /**
     * Takes plain fields; the real class parses Play's purchase JSON and keeps its signature.
     */
    Purchase(String itemType, String orderId, String sku, String token, String developerPayload) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "):" + orderId + " " + sku + " payload=" + developerPayload;
    }
}
