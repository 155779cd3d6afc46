/*
 * One record row, with type, money and created held as read-only Strings.
 */
package com.talleria.model;

public class OtherRecord {

    private String type;
    private String money;
    private String created;

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated() {
        return created;
    }
}
