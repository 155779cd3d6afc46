/*
 * Holds one list of Quan under the field xi, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class QuanParserXi {

    private List<Quan> xi = new ArrayList<>();

    public List<Quan> getXi() {
        return xi;
    }

    public void setXi(List<Quan> xi) {
        this.xi = xi;
    }
}
