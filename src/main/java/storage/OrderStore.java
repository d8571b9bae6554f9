/*
 * Keeps pending purchase orders as one encrypted JSON list in private SharedPreferences, keyed by
 * onlyCpOrderID. The billing code fills this key from the developer payload. Every operation
 * reloads and decrypts the whole list; saving or removing rewrites it with a synchronous commit.
 * Saving replaces any entry with the same id, so at most one entry per id is added.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.bean.OrderModel;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Md5Util;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import crypto.StringCipher;

import java.util.ArrayList;
import java.util.List;

public class OrderStore {

    private static final String ORDER_KEY = "orderData";
    /**
     * Static and set once, from the application context, by the first instance.
     */
    private static SharedPreferences prefs;
    private static String PREFS_NAME = "jo_Data";
    private static OrderStore instance = null;

    private OrderStore() {
        initPrefs(ContextUtil.getApplicationContext());
    }

    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static OrderStore getInstance() {
        if (instance == null) {
            synchronized(OrderStore.class) {
                if (instance == null) {
                    instance = new OrderStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of an empty list when nothing is stored or the list is empty.
     */
    public List<OrderJson> loadOrders() {
        List<OrderJson> orders = null;
        String ordersJson = readOrders();
        if (!Utility.isNullOrEmpty(ordersJson)){
            OrderModel orderModel = JSON.parseObject(ordersJson, OrderModel.class);
            if (orderModel != null) {
                orders = orderModel.getOrderJsons();
                if (orders != null && orders.size() > 0){
                    return orders;
                }
            }
        }
        return null;
    }

    /**
     * appendOrder always returns a list holding at least the new order, so this always writes.
     */
    public void saveOrder(OrderJson order){
        List<OrderJson> orders = appendOrder(order);
        if (orders != null && orders.size() > 0) {
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderJsons(orders);
            String ordersJson = JSON.toJSONString(orderModel);
            writeOrders(ordersJson);
        }
    }
    /**
     * Nothing is written when no orders are stored. The id must match exactly, as used in
     * findOrder.
     */
    public void removeOrder(String  onlyCpOrderID){
        SDKLoggerUtil.getLogger().e("need query remove onlyCpOrderID:"+onlyCpOrderID);
        List<OrderJson> orders = loadOrders();
        if ( orders != null && orders.size() >0){
            for(int index =0; index < orders.size();index++){
                OrderJson o =  orders.get(index);
                if ( o.getOnlyCpOrderID().equals(onlyCpOrderID)){
                    SDKLoggerUtil.getLogger().e("remove Order:"+o.getOnlyCpOrderID());
                    orders.remove(o);
                }
            }
            OrderModel orderModel = new OrderModel();
            orderModel.setOrderJsons(orders);
            String ordersJson = JSON.toJSONString(orderModel);
            writeOrders(ordersJson);
        }
    }
    /**
     * Returns the first match as a freshly parsed copy; callers must call saveOrder for their
     * changes to persist.
     */
    public OrderJson findOrder(String  onlyCpOrderID){
        SDKLoggerUtil.getLogger().i("need query  onlyCpOrderID:"+onlyCpOrderID);
         List<OrderJson> orders = loadOrders();
        if ( orders != null && orders.size() >0){
            for(int index =0; index < orders.size();index++){
                OrderJson o =  orders.get(index);
                if ( o.getOnlyCpOrderID().equals(onlyCpOrderID)){
                    SDKLoggerUtil.getLogger().i("查询到了:"+ onlyCpOrderID + "这个订单的信息，并将信息返回");
                    return o;
                }
            }
        }
        return null;
    }
    /**
     * Removes the entry with the same id (the last match) and appends a field-by-field copy with
     * createTime reset to now, so the caller's createTime is never kept. Example: id at index 1 of
     * 3 orders gives 3 orders, with the new one last.
     */
    private List<OrderJson> appendOrder(OrderJson order){
        List<OrderJson> orders = loadOrders();
        if (orders != null && orders.size() > 0){
            int removeOrderIndex = -1;
            for(int i = 0 ; i < orders.size(); i++){
                OrderJson o = orders.get(i);
                if (o.getOnlyCpOrderID().equals(order.getOnlyCpOrderID())) {
                    removeOrderIndex = i;
                }
            }
            if (removeOrderIndex >= 0) {
                orders.remove(removeOrderIndex);
                SDKLoggerUtil.getLogger().e("remove exist order data json");
            }
        }else {
            orders = new ArrayList<OrderJson>();
            SDKLoggerUtil.getLogger().e("create order list");
        }
        OrderJson oj = new OrderJson();
        oj.setOnlyCpOrderID(order.getOnlyCpOrderID());
        oj.setGooglePayOrderID(order.getGooglePayOrderID());
        oj.setPrice(order.getPrice());
        oj.setOrderDataJson(order.getOrderDataJson());
        oj.setCreateTime(System.currentTimeMillis());
        oj.setCurrency(order.getCurrency());
        oj.setExt(order.getExt());
        oj.setUserID(order.getUserID());
        oj.setCpOrderID(order.getCpOrderID());
        orders.add(oj);
        return orders;
    }

    /**
     * The list is encrypted with StringCipher and committed synchronously; a failed commit is only
     * logged.
     */
    private void writeOrders(String ordersJson){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Md5Util.md5(ORDER_KEY), StringCipher.getInstance().encrypt(ordersJson));
        boolean ret = editor.commit();
        SDKLoggerUtil.getLogger().e("save order info commit status:" + ret);
    }

    /**
     * An empty or null decrypt result becomes "", which loadOrders treats as no orders.
     */
    private String readOrders() {
        String encryptOrders = prefs.getString(Md5Util.md5(ORDER_KEY), "");
        String ordersJson = StringCipher.getInstance().decrypt(encryptOrders);
        if (Utility.isNullOrEmpty(ordersJson)) {
            ordersJson = "";
        }
        return ordersJson;
    }
}
