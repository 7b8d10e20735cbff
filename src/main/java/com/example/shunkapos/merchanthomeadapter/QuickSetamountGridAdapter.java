/*
 * Shows SetamountBean installment options as grid cells and highlights one selected cell. Each
 * cell has a top line with the per-installment principal and the number of installments, and a
 * bottom line with the per-installment fee and the rate. changeState stores the selected position
 * and redraws. selectorPosition starts at 0, so the first cell is highlighted before any call.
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

public class QuickSetamountGridAdapter extends BaseAdapter {
    private Context context;
    private List<SetamountBean> list;
    LayoutInflater layoutInflater;
    /**
     * These fields only point at the views of the cell built most recently in getView. Each call
     * overwrites them.
     */
    private TextView item_top_view, item_bot_view;
    private LinearLayout setamount_liner;
    private int selectorPosition;


    public QuickSetamountGridAdapter(Context context, List<SetamountBean> list) {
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
        // Inflates a fresh cell on every call and ignores convertView, so no recycled cell keeps
        // an earlier cell's colors.
        convertView = layoutInflater.inflate(R.layout.item_setamoutgrid_view, null);
        item_top_view = convertView.findViewById(R.id.item_top_view);
        setamount_liner = convertView.findViewById(R.id.setamount_liner);
        item_bot_view = convertView.findViewById(R.id.item_bot_view);

        // For eachPrincipal "100.00" and hbFqNum "3" the top line reads ￥100.00x3期. A null field
        // prints as "null".
        item_top_view.setText("￥" + list.get(position).getEachPrincipal() + "x" + list.get(position).getHbFqNum() + "期");
        item_bot_view.setText("手续费" + list.get(position).getEachFee() + "/期,费率" + list.get(position).getRate());

        // The cell at the stored position gets the true-state background with white text. Every
        // other cell gets the false-state background with grey text.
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
     * Any int is accepted. A value outside 0 to count-1, such as -1, leaves no cell highlighted.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }


}
