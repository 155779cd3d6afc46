/*
 * User profile snapshot that nests a User and an Account beside seven String values; its interest
 * is a separate field from Account's. Only idcard has a setter, so every other value stays as it
 * was when the object was filled.
 */
package com.talleria.model;

public class MyInfo {

    private User user;
    private Account account;
    private String interest;
    private String zong;
    private String jiaoyi;
    private String card;
    private String idcard;
    private String name;
    private String idcardm;

    public User getUser() {
        return user;
    }

    public Account getAccount() {
        return account;
    }

    public String getInterest() {
        return interest;
    }

    public String getZong() {
        return zong;
    }

    public String getJiaoyi() {
        return jiaoyi;
    }

    public String getCard() {
        return card;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }

    public String getIdcardm() {
        return idcardm;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
