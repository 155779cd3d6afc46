/*
 * Read-only record of a username, a money amount and a creation time, all kept as strings and
 * exposed only through getters.
 */
package com.talleria.model;

public class Touzijilu {

    private String username;
    private String money;
    private String created;

    public String getUsername() {
        return username;
    }

    public String getMoney() {
        return money;
    }

    public String getCreated() {
        return created;
    }
}
