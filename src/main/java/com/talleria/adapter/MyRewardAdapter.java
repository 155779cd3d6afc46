/*
 * Turns a list of Quan reward records into ListView rows, choosing the title, captions, background
 * image and an extra marker image for each row. The type string passed to the constructor fixes
 * one layout for every row ("1" to "5"), while an empty type lets each row pick its layout from
 * its own getRole value ("1" to "4"). Row views are inflated only when the ListView has none to
 * recycle, and their child views are cached in a ViewHolder kept as the view's tag. For kinds that
 * carry an end date, getView compares that date with today's date by whole days and shows the iv
 * marker only once the date has passed.
 */
package com.talleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleria.R;
import com.talleria.model.Quan;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRewardAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so getCount and getItem read the caller's
     * list directly and see items it adds once notifyDataSetChanged is called.
     */
    private List<Quan> list = new ArrayList<>();
    private Context context;
    /**
     * type is fixed for the adapter's lifetime; sta is overwritten on every getView call with the
     * current row's role and is only consulted when type is empty.
     */
    private String type,sta;
    private LayoutInflater mInflater;
    /**
     * Shared by all rows and rewritten on each getView call; now is today at midnight, val is the
     * current row's parsed end date or null.
     */
    Date now,val;
    /**
     * Date only, no time, so both a formatted-and-reparsed today and a parsed end_time land on
     * midnight of their day and compare by whole days.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Caches the seven child views of list_item_myreward so a recycled row is filled without
     * repeating findViewById.
     */
    static class ViewHolder {
        private ImageView ivPic,iv;
        private TextView tvName, tvContent1, tvContent2, tvGetTime, tvOverTime;
    }

    /**
     * type must not be null, because getView calls type.equals on every row; the context is used
     * here only to obtain the LayoutInflater.
     */
    public MyRewardAdapter(Context context, List<Quan> list, String type) {
        this.list = list;
        this.type = type;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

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
        // The position doubles as the id, so ids follow the list order and are not stable across
        // changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No view to recycle, so inflate a new row and look up its children once.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while leaving attaching it to the ListView.
            convertView = mInflater.inflate(R.layout.list_item_myreward, parent, false);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvContent1 = (TextView) convertView.findViewById(R.id.tvContent1);
            holder.tvContent2 = (TextView) convertView.findViewById(R.id.tvContent2);
            holder.tvGetTime = (TextView) convertView.findViewById(R.id.tvGetTime);
            holder.tvOverTime = (TextView) convertView.findViewById(R.id.tvOverTime);
            convertView.setTag(holder);

        } else {
            // Recycled row: its holder was stored as the tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Formatting and then reparsing drops the time of day, so now is today's midnight; an
            // end date equal to today is therefore not yet in the past.
            now = dateFormat.parse(dateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // do not carry the previous row's end date over
        val = null;
        // Read before branching so the empty-type case below can choose a layout per row.
        sta=list.get(position).getRole();
        if (type.equals("1")) {//体验金
            // replace(".00", "") trims the cents for display, e.g. an amount of "100.00" shows as
            // "100", while "2.50" is left unchanged.
            holder.tvName.setText("体验金" + list.get(position).getAmount().replace(".00", ""));
            holder.tvContent2.setText("注册后10天内投资有效");
            holder.ivPic.setImageResource(R.drawable.tyj_bottom);
            holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
            holder.tvGetTime.setText("获取时间：" + list.get(position).getBegin_time());
            holder.tvOverTime.setText("到期时间：长期有效");
            // Every branch resets iv to GONE first, because a recycled row may still show the
            // marker from an item it displayed earlier.
            holder.iv.setVisibility(View.GONE);
        } else if (type.equals("5")) {//现金红包
            holder.tvName.setText("现金红包" + list.get(position).getAmount().replace(".00", ""));
            holder.tvContent2.setText("");
            holder.ivPic.setImageResource(R.drawable.xjhb_top);
            holder.tvContent1.setText(list.get(position).getAmount().replace(".00", "") + "元现金红包可提现");
            holder.tvGetTime.setText("获取时间：" + list.get(position).getCreated());
            holder.tvOverTime.setText("到期时间：长期有效");
            holder.iv.setVisibility(View.GONE);
        } else if (type.equals("2")) {//本金券
            holder.tvName.setText("本金券" + list.get(position).getAmount().replace(".00", ""));
            holder.tvContent2.setText("住银宝标的除外");
            holder.ivPic.setImageResource(R.drawable.bjq);
            holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
            holder.tvGetTime.setText("获取时间：" + list.get(position).getBegin_time());
            // Shows the end date as raw text; the parse below is used only to decide whether the
            // marker appears.
            holder.tvOverTime.setText("到期时间：" +list.get(position).getEnd_time());
            holder.iv.setVisibility(View.GONE);
            // A null or unparsable end date leaves val null, so the marker stays hidden for that
            // row.
            try {
                if (list.get(position).getEnd_time() != null) {
                    val = dateFormat.parse(list.get(position).getEnd_time());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Strict comparison: a coupon ending today stays unmarked, and is marked from the next
            // day on.
            if (val != null && val.getTime() < now.getTime()) {
                holder.iv.setVisibility(View.VISIBLE);
            }
        } else if (type.equals("3")) {//特权红包
            holder.tvName.setText("特权红包" + list.get(position).getAmount().replace(".00", ""));
            holder.tvContent2.setText("注册后15天内投资有效");
            holder.ivPic.setImageResource(R.drawable.tqhb_bottom);
            holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
            holder.tvGetTime.setText("获取时间：" +list.get(position).getBegin_time());
            holder.tvOverTime.setText("到期时间：" + list.get(position).getEnd_time());
            holder.iv.setVisibility(View.GONE);
            try {
                if (list.get(position).getEnd_time() != null) {
                    val = dateFormat.parse(list.get(position).getEnd_time());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (val != null && val.getTime() < now.getTime()) {
                holder.iv.setVisibility(View.VISIBLE);
            }
        } else if (type.equals("4")) {//加息劵
            // This kind shows getRate in the title rather than getAmount; apart from that it
            // follows the same end-date marker logic as kinds "2" and "3".
            holder.tvName.setText("加息券" + list.get(position).getRate().replace(".00", ""));
            holder.tvContent2.setText("适用于3个月账户");
            holder.ivPic.setImageResource(R.drawable.jxq_bottom);
            holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
            holder.tvGetTime.setText("获取时间：" + list.get(position).getBegin_time());
            holder.tvOverTime.setText("到期时间：" +list.get(position).getEnd_time());
            holder.iv.setVisibility(View.GONE);
            try {
                if (list.get(position).getEnd_time() != null) {
                    val = dateFormat.parse(list.get(position).getEnd_time());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (val != null && val.getTime() < now.getTime()) {
                holder.iv.setVisibility(View.VISIBLE);
            }

        } else if (type.equals("")) {
            if (sta.equals("1")) {
                holder.tvName.setText("本金券" + list.get(position).getAmount().replace(".00", ""));
                holder.tvContent2.setText("住银宝标的除外");
                holder.ivPic.setImageResource(R.drawable.bjq);
                holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
                holder.tvGetTime.setText("获取时间：" + list.get(position).getBegin_time());
                holder.tvOverTime.setText("到期时间：" + list.get(position).getEnd_time());
                holder.iv.setVisibility(View.GONE);
                try {
                    if (list.get(position).getEnd_time() != null) {
                        val = dateFormat.parse(list.get(position).getEnd_time());
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (val != null && val.getTime() < now.getTime()) {
                    holder.iv.setVisibility(View.VISIBLE);
                }
            } else if (sta.equals("2")) {
                holder.tvName.setText("加息券" + list.get(position).getRate().replace(".00", ""));
                holder.tvContent2.setText("适用于3个月账户");
                holder.ivPic.setImageResource(R.drawable.jxq_bottom);
                holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
                holder.tvGetTime.setText("获取时间：" +list.get(position).getBegin_time());
                holder.tvOverTime.setText("到期时间：" + list.get(position).getEnd_time());
                holder.iv.setVisibility(View.GONE);
                try {
                    if (list.get(position).getEnd_time() != null) {
                        val = dateFormat.parse(list.get(position).getEnd_time());
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (val != null && val.getTime() < now.getTime()) {
                    holder.iv.setVisibility(View.VISIBLE);
                }
            } else if (sta.equals("3")) {
                holder.tvName.setText("特权红包" + list.get(position).getAmount().replace(".00", ""));
                holder.tvContent2.setText("注册后15天内投资有效");
                holder.ivPic.setImageResource(R.drawable.tqhb_bottom);
                holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
                holder.tvGetTime.setText("获取时间：" + list.get(position).getBegin_time());
                holder.tvOverTime.setText("到期时间：" + list.get(position).getEnd_time());
                holder.iv.setVisibility(View.GONE);
                try {
                    if (list.get(position).getEnd_time() != null) {
                        val = dateFormat.parse(list.get(position).getEnd_time());
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (val != null && val.getTime() < now.getTime()) {
                    holder.iv.setVisibility(View.VISIBLE);
                }
            } else if (sta.equals("4")) {
                holder.tvName.setText("体验金" + list.get(position).getAmount().replace(".00", ""));
                holder.tvContent2.setText("注册后10天内投资有效");
                holder.ivPic.setImageResource(R.drawable.tyj_bottom);
                holder.tvContent1.setText("单笔满" + list.get(position).getTiaojiao() + "元可用");
                holder.tvGetTime.setText("获取时间：" + list.get(position).getBegin_time());
                holder.tvOverTime.setText("到期时间：长期有效");
                holder.iv.setVisibility(View.GONE);
            }
        }


        // Returns the inflated or recycled row, now bound to the item at position.
        return convertView;
    }


}
