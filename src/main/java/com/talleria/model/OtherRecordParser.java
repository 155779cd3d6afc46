package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class OtherRecordParser {

    /**
     * Starts empty; setList keeps the caller's list itself, not a copy.
     */
    private List<OtherRecord> list = new ArrayList<>();

    public List<OtherRecord> getList() {
        return list;
    }

    public void setList(List<OtherRecord> list) {
        this.list = list;
    }
}
