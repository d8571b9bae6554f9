/*
 * Wraps the stored OrderJson orders in one object; the list is null until set.
 */
package com.yr.gamesdk.bean;

import java.util.List;

public class OrderModel {
    private List<OrderJson> orderJsons;

    public List<OrderJson> getOrderJsons() {
        return orderJsons;
    }

    public void setOrderJsons(List<OrderJson> orderJsons) {
        this.orderJsons = orderJsons;
    }
}
