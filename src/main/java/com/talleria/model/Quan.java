/*
 * Serializable record with String id, amount, rate, tiaojiao, begin_time, end_time, created and
 * role, all read-only through getters; the times are kept as raw Strings, not parsed dates.
 */
package com.talleria.model;

import java.io.Serializable;

public class Quan implements Serializable {

    private String id;
    private String amount;
    private String rate;
    private String tiaojiao;
    private String begin_time;
    private String end_time;
    private String created;
    private String role;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getRate() {
        return rate;
    }

    public String getTiaojiao() {
        return tiaojiao;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCreated() {
        return created;
    }

    public String getRole() {
        return role;
    }
}
