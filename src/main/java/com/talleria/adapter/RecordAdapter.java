/*
 * Generic list adapter that draws every item as a list_item_record row with three text columns; a
 * subclass only supplies getTexts, and the adapter reads the caller's list directly, so callers
 * change that list and then call notifyDataSetChanged.
 */
package com.talleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleria.R;

import java.util.List;

public abstract class RecordAdapter<T> extends BaseAdapter {
    private List<T> list;
    private LayoutInflater mInflater;

    /**
     * Cached column views stored as the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        private TextView tv1, tv2, tv3;
    }

    public RecordAdapter(Context context, List<T> list) {
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must return at least three strings, shown left to right in tv1, tv2 and tv3; a shorter array
     * throws ArrayIndexOutOfBoundsException in getView.
     */
    protected abstract String[] getTexts(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row to recycle: inflate one and attach a new holder;
        // otherwise reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_record, parent, false);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String[] texts = getTexts(list.get(position));
        holder.tv1.setText(texts[0]);
        holder.tv2.setText(texts[1]);
        holder.tv3.setText(texts[2]);
        return convertView;
    }
}
