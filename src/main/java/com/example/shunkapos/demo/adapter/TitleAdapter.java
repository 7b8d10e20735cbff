/*
 * Backs a province-level list of TitleBean rows and remembers one chosen index. getView draws a
 * row disabled when its name equals the name at that index, and -1 means nothing is chosen. Row
 * views are recycled through a Holder stored as the view tag.
 */
package com.example.shunkapos.demo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.demo.demobean.TitleBean;

import java.util.List;

/**
 * <p>
 * 省级适配器
 */
public class TitleAdapter extends BaseAdapter {
    Context context;
    List<TitleBean> mProList;
    private int provinceIndex = -1;

    public TitleAdapter(Context context, List<TitleBean> mProList) {
        this.context = context;
        this.mProList = mProList;
    }

    /**
     * Stores the index without refreshing the list; a non -1 value outside the list makes getView
     * throw.
     */
    public void updateSelectedPosition(int position) {
        this.provinceIndex = position;
    }

    public int getSelectedPosition() {
        return this.provinceIndex;
    }

    @Override
    public int getCount() {
        return this.mProList.size();
    }

    @Override
    public TitleBean getItem(int position) {
        return this.mProList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id string must parse as a long or NumberFormatException is thrown.
        return Long.parseLong(this.mProList.get(position).getId());
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        Holder item;
        if (convertView == null) {
            convertView = LayoutInflater.from(parents.getContext()).inflate(R.layout.pop_jdcitypicker_item, parents, false);
            item = new Holder();
            item.name = convertView.findViewById(R.id.name);
            item.selectImg = convertView.findViewById(R.id.selectImg);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        TitleBean titleBean = getItem(position);
        item.name.setText(titleBean.getName());
        // Matching by name means duplicate names are all marked when any one of them is chosen.
        boolean isSelected =  this.provinceIndex != -1 && this.mProList.get(this.provinceIndex).getName().equals(titleBean.getName());
        // A disabled name marks the chosen row, while selectImg stays hidden for every row.
        item.name.setEnabled(!isSelected);
        item.selectImg.setVisibility(View.GONE);
        return convertView;
    }

    class Holder {
        TextView name;
        ImageView selectImg;

        Holder() {
        }
    }

}
