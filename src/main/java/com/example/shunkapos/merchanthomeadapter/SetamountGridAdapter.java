/*
 * Renders SetamountBean installment choices as grid cells, each with a principal-times-count line
 * and a fee-and-rate line, and marks one cell as selected. Selection is stored by changeState,
 * which also triggers a redraw. selectorPosition defaults to 0, so the first cell shows as chosen
 * until changeState is called. The cell layout, texts and colors match those of
 * QuickSetamountGridAdapter.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.SetamountBean;

import java.util.List;

public class SetamountGridAdapter extends BaseAdapter {
    private Context context;
    private List<SetamountBean> list;
    LayoutInflater layoutInflater;
    /**
     * Only hold the views of whichever cell getView built last. Each call replaces them, and
     * nothing else reads them.
     */
    private TextView item_top_view, item_bot_view;
    private LinearLayout setamount_liner;
    private int selectorPosition;


    public SetamountGridAdapter(Context context, List<SetamountBean> list) {
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call, so styling never leaks
        // from a recycled cell.
        convertView = layoutInflater.inflate(R.layout.item_setamoutgrid_view, null);
        item_top_view = convertView.findViewById(R.id.item_top_view);
        setamount_liner = convertView.findViewById(R.id.setamount_liner);
        item_bot_view = convertView.findViewById(R.id.item_bot_view);

        item_top_view.setText("￥" + list.get(position).getEachPrincipal() + "x" + list.get(position).getHbFqNum() + "期");
        // With eachFee "2.50" and rate "0.023" the bottom line reads 手续费2.50/期,费率0.023. The values
        // are printed exactly as stored.
        item_bot_view.setText("手续费" + list.get(position).getEachFee() + "/期,费率" + list.get(position).getRate());

        // Only the position equal to selectorPosition gets the true-state drawable and white text.
        // All other cells get the false-state drawable and grey text.
        if (selectorPosition == position) {
            setamount_liner.setBackgroundResource(R.drawable.item_screeining_tv_true);
            item_top_view.setTextColor(Color.parseColor("#FFFFFF"));
            item_bot_view.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            setamount_liner.setBackgroundResource(R.drawable.item_screeining_tv_false);
            item_top_view.setTextColor(Color.parseColor("#AAAAAA"));
            item_bot_view.setTextColor(Color.parseColor("#AAAAAA"));
        }
        return convertView;
    }


    /**
     * No range check. Passing a position with no cell, for example -1, clears the highlight from
     * every cell.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }


}
