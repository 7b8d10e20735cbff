/*
 * ListView adapter that renders each BankNameBean's name into a single-text row taken from the
 * address picker layout.
 */
package com.example.shunkapos.newprojectview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.newprojectview.bean.BankNameBean;

import java.util.List;

/**
 * Suggestion list of banks by name over the caller's list; clear() empties that list.
 */
public class BankNameAdapter extends BaseAdapter {
    /**
     * This holds the caller's own list, not a copy, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    List<BankNameBean> mList;

    public BankNameAdapter(Context context, List<BankNameBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BankNameBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they do not stay attached to a bank when the list
        // changes.
        return i;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // The row is inflated with the parent for layout params but not attached, because the
            // ListView adds it itself. Recycled rows skip inflation and only receive new text.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_picker_item, viewGroup, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
        return convertView;
    }
}
