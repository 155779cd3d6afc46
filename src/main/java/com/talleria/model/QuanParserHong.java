/*
 * Holds one list of Quan under the field hong, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class QuanParserHong {

    private List<Quan> hong = new ArrayList<>();

    public List<Quan> getHong() {
        return hong;
    }

    public void setHong(List<Quan> hong) {
        this.hong = hong;
    }
}
