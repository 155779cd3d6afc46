/*
 * Holds one list of BidRecord under the field list, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class BidRecordParser {

    private List<BidRecord> list = new ArrayList<>();

    public List<BidRecord> getList() {
        return list;
    }

    public void setList(List<BidRecord> list) {
        this.list = list;
    }
}
