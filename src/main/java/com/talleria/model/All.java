/*
 * Holds one list of Quan under the field all, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class All {

    private List<Quan> all = new ArrayList<>();

    public List<Quan> getAll() {
        return all;
    }

    /**
     * Stores the given reference as is, so passing null replaces the empty default.
     */
    public void setAll(List<Quan> all) {
        this.all = all;
    }
}
