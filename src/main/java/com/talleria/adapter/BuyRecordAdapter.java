/*
 * Shows RechargeRecord rows through RecordAdapter, filling the three columns with each record's
 * id, money and created values in that order.
 */
package com.talleria.adapter;

import android.content.Context;

import com.talleria.model.RechargeRecord;

import java.util.List;

public class BuyRecordAdapter extends RecordAdapter<RechargeRecord> {

    public BuyRecordAdapter(Context context, List<RechargeRecord> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(RechargeRecord item) {
        return new String[]{item.getId(), item.getMoney(), item.getCreated()};
    }
}
