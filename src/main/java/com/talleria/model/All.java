package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts as an empty list, so getAll returns null only after setAll(null).
 */
public class All {

    private List<Quan> all = new ArrayList<>();

    public List<Quan> getAll() {
        return all;
    }

    public void setAll(List<Quan> all) {
        this.all = all;
    }
}
