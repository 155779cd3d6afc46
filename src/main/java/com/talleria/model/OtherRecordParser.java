/*
 * Holds one list of OtherRecord under the field list, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class OtherRecordParser {

    private List<OtherRecord> list = new ArrayList<>();

    public List<OtherRecord> getList() {
        return list;
    }

    public void setList(List<OtherRecord> list) {
        this.list = list;
    }
}
