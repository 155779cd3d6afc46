/*
 * Serializable loan product with read-only String fields for name, amounts, rate, days, type,
 * status and payment terms. process is the only int field, so it defaults to 0 when never set,
 * while any unset String getter returns null.
 */
package com.talleria.model;

import java.io.Serializable;

public class Product implements Serializable {

    private String id;
    private String name;
    private String amount;
    private String rate;
    private String days;
    private String type;
    private String per_amount;
    private String amount_left;
    private String status;
    private String payment_terms;
    private int process;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getRate() {
        return rate;
    }

    public String getDays() {
        return days;
    }

    public String getType() {
        return type;
    }

    public String getPer_amount() {
        return per_amount;
    }

    public String getAmount_left() {
        return amount_left;
    }

    public String getStatus() {
        return status;
    }

    public String getPayment_terms() {
        return payment_terms;
    }

    public int getProcess() {
        return process;
    }
}
