/*
 * Shows OtherRecord rows through RecordAdapter, filling the three columns with each record's type,
 * money and created values in that order.
 */
package com.talleria.adapter;

import android.content.Context;

import com.talleria.model.OtherRecord;

import java.util.List;

public class OtherRecordAdapter extends RecordAdapter<OtherRecord> {

    public OtherRecordAdapter(Context context, List<OtherRecord> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(OtherRecord item) {
        return new String[]{item.getType(), item.getMoney(), item.getCreated()};
    }
}
