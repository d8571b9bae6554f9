/*
 * Builds the three in-app billing callbacks that GooglePurchaseUtil hands to its IabHelper, and
 * links them to the local order store. The purchase callback fills in the stored order for a
 * successful purchase, saves it, sends its JSON to the server and then consumes "inapp" items; on
 * failure it queries the inventory again. The inventory callback consumes leftover verified
 * "inapp" purchases and then asks GooglePurchaseUtil to check for orders that need replacement.
 * The consume callback rebuilds and sends the order JSON only when the stored order still lacks
 * it. All shared state lives in the GooglePurchaseUtil singleton (mHelper, mActivity, payload,
 * iapHandler) and in OrderStore, where orders are keyed by the purchase's developer payload.
 */
package com.yr.gamesdk.utils.payutils.imp;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.googlepay.util.IabHelper;
import com.yr.gamesdk.googlepay.util.IabResult;
import com.yr.gamesdk.googlepay.util.Inventory;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GoogleOrderUtils;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import storage.OrderStore;

public class GooglePurchaseListener {

    private static GooglePurchaseListener instance;
    /**
     * Takes GooglePurchaseUtil's simple name, so every log line from this class appears under that
     * tag.
     */
    private static final String TAG = GooglePurchaseUtil.class.getSimpleName();
    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static GooglePurchaseListener getInstance() {
        if (instance == null) {
            synchronized(GooglePurchaseListener.class) {
                if (instance == null) {
                    instance = new GooglePurchaseListener();
                }
            }
        }
        return instance;
    }

    private  IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = null;
    /**
     * Each call builds a new listener and overwrites the field, so callers should use the returned
     * object rather than the field.
     */
    public IabHelper.OnConsumeFinishedListener getOnConsumeFinishedListener(){
        onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(final Purchase purchase, IabResult result) {
                saveLog("Consumption finished. result: "+ result);
                // Without the helper the result is only logged; no order is touched.
                if (GooglePurchaseUtil.getInstance().mHelper == null) {
                    saveLog("GooglePurchaseUtil.getInstance().mHelper is null");
                } else {
                    if (result.isSuccess()) {
                        saveLog("Consumption successful.");
                        // OrderStore is keyed by onlyCpOrderID, and the developer payload is used
                        // as that key, so this finds the order that was saved before the purchase.
                        OrderJson order = OrderStore.getInstance().findOrder(purchase.getDeveloperPayload());
                        if (order != null) {
                            if ( purchase.getDeveloperPayload().equals(order.getOnlyCpOrderID())){
                                // Only an order whose JSON body is still empty is rebuilt here, so
                                // an order already filled by the purchase-finished callback is not
                                // sent to the server a second time from this path.
                                if(Utility.isNullOrEmpty(order.getOrderDataJson())){
                                    saveLog("商品消耗完成，但是检索查到了有本地的预加载订单，并且没有json休，将重新生成orderData");
                                    // Repeats the purchase-success steps: fetch price data, stamp
                                    // the time and Google order id, build the request JSON, and
                                    // save it before passing that JSON to the server call.
                                    GoogleOrderUtils.getPrice(GooglePurchaseUtil.getInstance().mHelper, purchase.getItemType(), GooglePurchaseUtil.getInstance().iapHandler,purchase);
                                    order.setCreateTime(System.currentTimeMillis());
                                    order.setGooglePayOrderID(purchase.getOrderId());
                                    order.setOrderDataJson(GoogleOrderUtils.createHttpParamsJson(order.getUserID(), order.getCpOrderID(), order.getExt(),purchase));
                                    OrderStore.getInstance().saveOrder(order);
                                    GooglePurchaseUtil.getInstance().handleCallServerGooglePayData(order.getOnlyCpOrderID(),order.getOrderDataJson());
                                }else{
                                    saveLog("商品消耗完成，检索查到了有本地的预加载订单,但是json体不为空，无需生成，直接忽略即可!!!");
                                }
                            }else{
                                saveLog("商品消耗完成，但是本地没有该订单信息的预加载单getOrderId:"+purchase.getOrderId()+"---payload="+purchase.getDeveloperPayload());
                            }
                        }else{
                            saveLog("商品消耗完成，但是本地没有该订单信息的预加载单getOrderId:"+purchase.getOrderId()+"---payload="+purchase.getDeveloperPayload());
                        }

                    } else {
                        saveLog("Error while consuming: "+ result);
                    }
                    // Logged on both the success and the error path, but only when the helper
                    // exists.
                    saveLog("End consumption flow.");
                }
            }
        };
        return onConsumeFinishedListener;
    }


    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = null;
    public IabHelper.QueryInventoryFinishedListener getQueryInventoryFinishedListener(){
        queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
                saveInfoLog("查询操作完成");

                // A failed query logs the localized message and calls onDestroy; nothing is
                // consumed and the replacement-order check is skipped.
                if (result.isFailure()) {
                    // handle error here
                    saveLog(GooglePurchaseUtil.getInstance().mActivity.getResources().getString(R.string.yr_google_pay_query_inventory) + result);
                    GooglePurchaseUtil.getInstance().onDestroy();
                } else {
                    saveInfoLog("查询成功！");

                    for (Purchase p : inventory.getAllPurchases()) {
                        SDKLoggerUtil.getLogger().e(p.getOrderId()+ "Purchase ItemType:" + p.getItemType());

                        // A purchase is consumed only if it passes verifyDeveloperPayload and its
                        // item-type test matches "inapp"; anything else is left as it is.
                        if ((GooglePurchaseUtil.getInstance().verifyDeveloperPayload(p)) && (p.getItemType() == "inapp")) {
                            String token = p.getToken();
                            // 消耗检索到的消耗类型的商品
                            if((!Utility.isNullOrEmpty(token)) && (p.getItemType() == "inapp")){
                                saveLog("检索到" + p.getDeveloperPayload() + "该商品属于未消耗商品");
                                // The purchase is fetched from the inventory by its token. Each
                                // consume gets a new consume listener, and that listener may
                                // rebuild the order's JSON.
                                GooglePurchaseUtil.getInstance().mHelper.consumeAsync(inventory.getPurchase(token), getOnConsumeFinishedListener());
                            }
                        }
                    }
                    // Runs once after every successful query, whether or not any purchase was
                    // consumed.
                    GooglePurchaseUtil.getInstance().handleExamineIsNeedReplacementOrder();
                    saveInfoLog("查询完成; 接下来可以操作UI线程了..");
                }
            }
        };
        return queryInventoryFinishedListener;
    }

    private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = null;
    public IabHelper.OnIabPurchaseFinishedListener getOnIabPurchaseFinishedListener(){
        onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    // For response -1005, the pending order saved under GooglePurchaseUtil's
                    // current payload is removed. Any other failure keeps the order and only logs
                    // it.
                    if(result.getResponse() == -1005){//用户取消的情况下 删除订单
                        saveLog("OnIabPurchaseFinishedListener user cancelled payload:" + GooglePurchaseUtil.getInstance().payload );
                        OrderStore.getInstance().removeOrder(GooglePurchaseUtil.getInstance().payload);
                    }else {
                        // Handle error
                        saveLog("OnIabPurchaseFinishedListener Error purchasing: " + result + "----purchase:" + ((purchase == null) ? "null" : purchase.toString()));
                    }

                    // In both failure cases the inventory is queried again on the UI thread, so
                    // the inventory callback can consume any verified "inapp" purchase still
                    // owned. This is skipped when there is no activity.
                    if (GooglePurchaseUtil.getInstance().mActivity != null){
                        GooglePurchaseUtil.getInstance().mActivity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                saveLog("OnIabPurchaseFinishedListener Error purchasing begin queryInventoryAsync");
                                GooglePurchaseUtil.getInstance().mHelper.queryInventoryAsync(GooglePurchaseUtil.getInstance().canMakePayMent(), getQueryInventoryFinishedListener());
                            }
                        });
                    }

                    return;
                }
                // A successful purchase that fails payload verification is only logged: no order
                // update, no server call, no consume.
                if (!GooglePurchaseUtil.getInstance().verifyDeveloperPayload(purchase)) {
                    saveLog(GooglePurchaseUtil.getInstance().mActivity.getResources().getString(R.string.yr_sdk_google_pay_purchase_failure_verify));
                    return;
                }
                else if (result.isSuccess()) {
                    saveLog("购买成功.");
                    //获取运营商数据
                    GoogleOrderUtils.getPrice(GooglePurchaseUtil.getInstance().mHelper, purchase.getItemType(), GooglePurchaseUtil.getInstance().iapHandler,purchase);
                    //回调到服务器
                    OrderJson order = OrderStore.getInstance().findOrder(purchase.getDeveloperPayload());
                    if (order != null) {
                        order.setCreateTime(System.currentTimeMillis());
                        order.setGooglePayOrderID(purchase.getOrderId());
                        order.setOrderDataJson(GoogleOrderUtils.createHttpParamsJson(order.getUserID(), order.getCpOrderID(), order.getExt(),purchase));
                        OrderStore.getInstance().saveOrder(order);
                        saveLog("购买成功回调完后将"+order.getGooglePayOrderID()+"此订单在进行更新替换一下");
                        GooglePurchaseUtil.getInstance().handleCallServerGooglePayData(order.getOnlyCpOrderID(),order.getOrderDataJson());
                    }else {
                        // With no stored order nothing is sent to the server, but the consume step
                        // below still runs.
                        saveLog("保存好的预载信息是空的。");
                    }
                    saveLog("purchaseItemType="+purchase.getItemType());
                    // When this consume finishes, its callback finds the order JSON already set
                    // and skips rebuilding it.
                    if (purchase.getItemType() == "inapp") {//执行消耗操作
                        saveLog("购买的普通商品是消耗品， 将执行消耗操作。");

                        //购买成功是消耗操作 执行消耗操作
                        GooglePurchaseUtil.getInstance().mHelper.consumeAsync(purchase, getOnConsumeFinishedListener());
                    }
                }
            }
        };
        return onIabPurchaseFinishedListener;
    }
    /**
     * Info level, unlike saveLog, which logs every message at error level; both use TAG.
     */
    public void saveInfoLog(String info) {
        SDKLoggerUtil.getLogger().i(TAG, info);
    }
    public  void saveLog(String info) {
        SDKLoggerUtil.getLogger().e(TAG, info);
    }
}
