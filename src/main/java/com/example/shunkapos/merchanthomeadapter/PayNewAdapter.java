/*
 * Lists PayCodeBean bank names in picker rows and keeps one selected index. The adapter holds the
 * caller's list itself, so clear empties that same list. updateSelectedPosition only stores the
 * index. getView disables any row whose bank name equals the name on the selected row.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.PayCodeBean;

import java.util.List;

public class PayNewAdapter extends BaseAdapter {
    Context context;
    List<PayCodeBean> mDistrictList;
    /**
     * -1 means nothing is selected. Any other value must be a valid index into mDistrictList
     * whenever getView runs.
     */
    private int districtIndex = -1;

    public PayNewAdapter(Context context, List<PayCodeBean> mDistrictList) {
        this.context = context;
        this.mDistrictList = mDistrictList;

    }

    public int getSelectedPosition() {
        return districtIndex;
    }

    /**
     * Does not refresh anything; call notifyDataSetChanged afterwards so the rows redraw with the
     * new disabled state.
     */
    public void updateSelectedPosition(int position) {
        this.districtIndex = position;
    }

    @Override
    public int getCount() {
        return mDistrictList.size();
    }

    @Override
    public PayCodeBean getItem(int position) {
        return mDistrictList.get(position);
    }


    /**
     * districtIndex is not reset here. It keeps its value after the list is emptied.
     */
    public void clear() {
        mDistrictList.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.address_picker_item, parent, false);
            holder = new Holder();
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PayCodeBean region = getItem(position);
        holder.name.setText(region.getBankName());
        // Compares by name, not by index. With the selection at 2 and rows 2 and 5 both named the
        // same bank, both rows come out disabled. A null bank name on the selected row throws.
        boolean isSelected = districtIndex != -1 && mDistrictList.get(districtIndex).getBankName().equals(region.getBankName()) ;
        holder.name.setEnabled(!isSelected);
        return convertView;
    }

    class Holder {
        TextView name;
    }
}
