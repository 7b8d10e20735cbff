/*
 * Backs a district-level list with ThreeLabelBean rows and marks one row as chosen through a
 * stored index. Callers set that index with updateSelectedPosition, and getView then draws the
 * matching row disabled. A row is matched by comparing names, so rows are marked by name rather
 * than by position.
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
import com.example.shunkapos.demo.demobean.ThreeLabelBean;

import java.util.List;

/**
 * <p>
 * 区级适配器
 */
public class ThreeLabelAdapter extends BaseAdapter {
    Context context;
    List<ThreeLabelBean> mDistrictList;
    /**
     * 区级选中下标，-1 表示未选中
     */
    private int districtIndex = -1;


    public ThreeLabelAdapter(Context context, List<ThreeLabelBean> mDistrictList) {
        this.context = context;
        this.mDistrictList = mDistrictList;
    }


    public int getSelectedPosition() {
        return this.districtIndex;
    }

    /**
     * Only stores the index and does not redraw, so rows show the new choice when getView next
     * runs; -1 clears it.
     */
    public void updateSelectedPosition(int position) {
        this.districtIndex = position;
    }

    @Override
    public int getCount() {
        return this.mDistrictList.size();
    }

    @Override
    public ThreeLabelBean getItem(int position) {
        return this.mDistrictList.get(position);
    }

    /**
     * Parses the bean's string id, so an id that is not a decimal long throws
     * NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(this.mDistrictList.get(position).getId());
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        Holder item;
        // Inflates only when no recycled row exists; the Holder kept as the tag skips repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parents.getContext()).inflate(R.layout.pop_jdcitypicker_item, parents, false);
            item = new Holder();
            item.name = convertView.findViewById(R.id.name);
            item.selectImg = convertView.findViewById(R.id.selectImg);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        ThreeLabelBean districtBean = getItem(position);
        item.name.setText(districtBean.getName());
        // With districtIndex 2 whose name is "A", every row named "A" counts as selected, not just
        // row 2.
        boolean isSelected =  this.districtIndex != -1 && this.mDistrictList.get(this.districtIndex).getName().equals(districtBean.getName());
        // Selected rows are shown in the disabled state; the check image is always hidden.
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
