package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class QuanParserBen {

    /**
     * Starts empty; setBen keeps the caller's list itself, not a copy.
     */
    private List<Quan> ben = new ArrayList<>();

    public List<Quan> getBen() {
        return ben;
    }

    public void setBen(List<Quan> ben) {
        this.ben = ben;
    }
}
