/*
 * Holds one list of Quan under the field ben, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class QuanParserBen {

    private List<Quan> ben = new ArrayList<>();

    public List<Quan> getBen() {
        return ben;
    }

    public void setBen(List<Quan> ben) {
        this.ben = ben;
    }
}
