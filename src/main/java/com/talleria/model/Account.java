/*
 * Account figures as two Strings, cash and interest, readable only.
 */
package com.talleria.model;

public class Account {

    private String cash;
    private String interest;

    public String getCash() {
        return cash;
    }

    public String getInterest() {
        return interest;
    }
}
