/*
 * Wraps a single Order, not a collection, in a field named list; it starts null.
 */
package com.talleria.model;

public class OrderList {

    private Order list;

    public Order getList() {
        return list;
    }

    public void setList(Order list) {
        this.list = list;
    }
}
