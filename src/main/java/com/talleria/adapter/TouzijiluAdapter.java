/*
 * Shows Touzijilu rows through RecordAdapter, filling the three columns with each item's username,
 * money and created values.
 */
package com.talleria.adapter;

import android.content.Context;

import com.talleria.model.Touzijilu;

import java.util.List;

public class TouzijiluAdapter extends RecordAdapter<Touzijilu> {

    public TouzijiluAdapter(Context context, List<Touzijilu> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Touzijilu item) {
        // Investment rows show the username instead of an id, followed by money and created.
        return new String[]{item.getUsername(), item.getMoney(), item.getCreated()};
    }
}
