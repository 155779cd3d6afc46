/*
 * One bid row, with name, money and created held as read-only Strings.
 */
package com.talleria.model;

public class BidRecord {

    private String name;
    private String money;
    private String created;

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated() {
        return created;
    }
}
