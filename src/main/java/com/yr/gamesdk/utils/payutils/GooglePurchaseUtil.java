/*
 * Runs Google Play purchases for the game and hands paid orders to the game's server. setup must
 * run first (PayInitializer.init calls it). purchase saves a pre-order and starts the flow, the
 * result comes back through onActivityResult to mHelper, and GooglePurchaseListener's callbacks
 * read payload and mActivity. Orders stay in OrderStore until the server answers with status 0,
 * and handleExamineIsNeedReplacementOrder resends the ones left.
 */
package com.yr.gamesdk.utils.payutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ParamsSigner;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.imp.GooglePurchaseListener;

import http.ApiUrls;
import http.HttpRequest;
import http.ResponseChecker;
import request.RequestParams;
import storage.OrderStore;
import storage.UserStore;

import java.util.List;
import java.util.UUID;

/**
 * Google Play purchases: the billing helper and the state GooglePurchaseListener's callbacks read.
 */
public class GooglePurchaseUtil {
    /**
     * Request code passed to launchPurchaseFlow, so the result of that activity carries it.
     */
    public static final int RC_REQUEST = 10001;
    private static final String TAG = GooglePurchaseUtil.class.getSimpleName();
    private static GooglePurchaseUtil instance;

    /**
     * Null before setup and after onDestroy; purchase needs it to be non-null.
     */
    public IabHelper mHelper;
    public Activity mActivity;
    /** The onlyCpOrderID of the purchase under way. */
    public String payload;
    /** Writes the price and currency that GoogleOrderUtils.getPrice found on the stored order. */
    public final Handler iapHandler = new Handler(Looper.getMainLooper(), msg -> {
        String[] price = (String[]) msg.obj;
        // price[0] is the payload, which equals the order's onlyCpOrderID; if the order was
        // already removed, the price is dropped.
        OrderJson order = OrderStore.getInstance().findOrder(price[0]);
        if (order != null) {
            order.setPrice(price[1]);
            order.setCurrency(price[2]);
            OrderStore.getInstance().saveOrder(order);
        }
        return true;
    });
    /**
     * Written by the setup callback, so it stays false until billing answers.
     */
    private boolean setupSuccess;

    public static GooglePurchaseUtil getInstance() {
        if (instance == null) {
            synchronized (GooglePurchaseUtil.class) {
                if (instance == null) {
                    instance = new GooglePurchaseUtil();
                }
            }
        }
        return instance;
    }

    public void setup(Context context) {
        // setupSuccess keeps its old value until this new helper's setup answers.
        mHelper = new IabHelper(context);
        mHelper.startSetup(result -> {
            SDKLoggerUtil.getLogger().i(TAG, "billing setup: " + result);
            setupSuccess = result.isSuccess();
        });
    }

    /**
     * Buys one item for the game: the pre-order is saved under a new onlyCpOrderID, which is also
     * the purchase's payload, and Google Play's purchase flow starts; its result comes back through
     * YRGameSDKManager.onActivityResult.
     */
    public void purchase(Activity activity, String productId, String cpOrderID, String ext) {
        OrderJson order = new OrderJson();
        order.setOnlyCpOrderID(UUID.randomUUID().toString());
        order.setUserID(UserStore.getUid());
        order.setCpOrderID(cpOrderID);
        order.setExt(ext);
        // Saved before the flow starts, so the price lookup and the later order body can find it
        // by onlyCpOrderID.
        OrderStore.getInstance().saveOrder(order);
        payload = order.getOnlyCpOrderID();
        mActivity = activity;
        // Lets YRGameSDKManager.onActivityResult send the coming result here rather than to the
        // Facebook flow.
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.GooglePay);
        mHelper.launchPurchaseFlow(activity, productId, RC_REQUEST,
                GooglePurchaseListener.getInstance().getOnIabPurchaseFinishedListener(), payload);
    }

    public boolean verifyDeveloperPayload(Purchase purchase) {
        // Accepts any purchase whose payload is non-null and non-empty.
        return purchase != null && !Utility.isNullOrEmpty(purchase.getDeveloperPayload());
    }

    /**
     * Whether billing was set up.
     */
    public boolean canMakePayMent() {
        // False before the setup callback arrives, after a failed setup, and after onDestroy.
        return mHelper != null && setupSuccess;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no helper the result is ignored; unhandled request codes are only logged, and only
        // in debug mode.
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            SDKLoggerUtil.getLogger().i(TAG, "onActivityResult not handled: " + requestCode);
        }
    }

    /**
     * Sends a paid order to the game's server; the order is removed once the server takes it.
     */
    public void handleCallServerGooglePayData(final String onlyCpOrderID, String orderDataJson) {
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", YRGameSDKManager.REQUEST_TYPE);
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("data", orderDataJson);
        // sign is added last because it covers only the parameters already put: appId, type,
        // channelId and data.
        HttpRequest.create().setParams(ParamsSigner.sign(params)).post(ApiUrls.GOOGLE_PAY, (body, code, tags, error) -> {
            // The order is dropped only when the HTTP answer is good and the body holds status 0;
            // anything else keeps it for the next resend.
            if (ResponseChecker.isSuccess(body, code, error)
                    && JSON.parseObject(body).getIntValue("status") == 0) {
                OrderStore.getInstance().removeOrder(onlyCpOrderID);
            } else {
                SDKLoggerUtil.getLogger().e(TAG, "order kept for a later try: " + onlyCpOrderID);
            }
        });
    }

    /**
     * Sends again every stored order that has a body.
     */
    public void handleExamineIsNeedReplacementOrder() {
        List<OrderJson> orders = OrderStore.getInstance().loadOrders();
        if (orders != null) {
            for (OrderJson order : orders) {
                // Orders with no body yet, such as pre-orders whose purchase never finished, are
                // skipped; a call made before earlier answers arrive sends the same orders again.
                if (!Utility.isNullOrEmpty(order.getOrderDataJson())) {
                    handleCallServerGooglePayData(order.getOnlyCpOrderID(), order.getOrderDataJson());
                }
            }
        }
    }

    public void onDestroy() {
        if (mHelper != null) {
            // The field is cleared after dispose, so canMakePayMent turns false and activity
            // results are ignored until setup runs again.
            mHelper.dispose();
            mHelper = null;
        }
    }
}
