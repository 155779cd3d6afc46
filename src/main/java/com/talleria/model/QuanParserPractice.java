/*
 * Holds one list of Quan under the field practice, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class QuanParserPractice {

    private List<Quan> practice = new ArrayList<>();

    public List<Quan> getPractice() {
        return practice;
    }

    public void setPractice(List<Quan> practice) {
        this.practice = practice;
    }
}
