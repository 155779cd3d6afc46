/*
 * One extraction row, with id, money and created held as read-only Strings.
 */
package com.talleria.model;

public class ExtractRecord {

    private String id;
    private String money;
    private String created;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated() {
        return created;
    }
}
