/*
 * Inflates one item_screening_grid_view cell per list item and styles it by whether its position
 * equals selectorPosition. Callers move the selection through setSelectorPosition, which does not
 * redraw, or through changeState and newAdd, which do. The item type is open, so each cell's text
 * depends entirely on the item's toString.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shunkapos.R;

import java.util.List;

/**
 * Grid of options, each showing its item's text (toString); the one at selectorPosition is drawn
 * selected, -1 means none. Shared by the filter grids and the rate/settlement dialogs.
 */
public class PayMethodAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes appear after the next notifyDataSetChanged.
     */
    private List<?> list;
    private LayoutInflater layoutInflater;
    private int selectorPosition = -1;

    public PayMethodAdapter(Context context, List<?> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their old look, so both the background and the text color are set on
        // every call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_screening_grid_view, parent, false);
        }
        TextView item_screening_tv = convertView.findViewById(R.id.item_screening_tv);
        item_screening_tv.setText(String.valueOf(list.get(position)));
        boolean selected = selectorPosition == position;
        item_screening_tv.setBackgroundResource(selected ? R.drawable.item_screeining_tv_true : R.drawable.item_screeining_tv_false);
        item_screening_tv.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#666666"));
        return convertView;
    }

    /**
     * Without a redraw this takes effect only at the next getView, so set it before attaching the
     * adapter or notify afterwards.
     */
    public void setSelectorPosition(int position) {
        selectorPosition = position;
    }

    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }

    public void newAdd() {
        selectorPosition = -1;
        notifyDataSetChanged();
    }
}
