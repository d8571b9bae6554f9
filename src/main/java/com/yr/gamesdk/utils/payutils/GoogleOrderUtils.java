package com.yr.gamesdk.utils.payutils;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.googlepay.util.Purchase;

public class GoogleOrderUtils {
    /**
     * Looks up the item's price and currency and hands {payload, price, currency} to iapHandler.
     */
    public static void getPrice(IabHelper helper, String itemType, Handler iapHandler, Purchase purchase) {
        // price[0] is the price and price[1] the currency; when null, no message is sent and the
        // stored order keeps no price.
        String[] price = helper.getPrice(itemType, purchase.getSku());
        if (price != null) {
            // The payload comes first because iapHandler finds the stored order by it.
            iapHandler.obtainMessage(0, new String[]{purchase.getDeveloperPayload(), price[0], price[1]}).sendToTarget();
        }
    }

    /**
     * The order body the game's server takes for a paid purchase.
     */
    public static String createHttpParamsJson(String userID, String cpOrderID, String ext, Purchase purchase) {
        // Key names are the ones the server reads from the order body.
        JSONObject json = new JSONObject();
        json.put("userID", userID);
        json.put("cpOrderID", cpOrderID);
        json.put("ext", ext);
        json.put("googleOrderID", purchase.getOrderId());
        json.put("productID", purchase.getSku());
        json.put("purchaseToken", purchase.getToken());
        json.put("payload", purchase.getDeveloperPayload());
        return json.toJSONString();
    }
}
