/*
 * Read-only order data with String id, notify URL, idcard and name, plus a nested Risk_item object
 * rather than a text value.
 */
package com.talleria.model;

public class Order {

    private String order_id;
    private String notify_url;
    private String idcard;
    private String name;
    private Risk_item risk_item;

    public String getOrder_id() {
        return order_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }

    public Risk_item getRisk_item() {
        return risk_item;
    }
}
