/*
 * Shows ExtractRecord rows through RecordAdapter, filling the three columns with each record's id,
 * money and created values in that order.
 */
package com.talleria.adapter;

import android.content.Context;

import com.talleria.model.ExtractRecord;

import java.util.List;

public class ExtractRecordAdapter extends RecordAdapter<ExtractRecord> {

    public ExtractRecordAdapter(Context context, List<ExtractRecord> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(ExtractRecord item) {
        return new String[]{item.getId(), item.getMoney(), item.getCreated()};
    }
}
