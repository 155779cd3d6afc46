/*
 * Plain data holder for a province, city and address string, readable through getters only, with
 * no setters.
 */
package com.talleria.model;

public class Row {

    private String province;
    private String city;
    private String addr;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddr() {
        return addr;
    }
}
