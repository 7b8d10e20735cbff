/*
 * Feeds a list of AddressNewBean entries to an AdapterView, one name row per entry, and tracks one
 * selected entry as an index into that same list. getView disables every row whose name equals the
 * selected entry's name. Callers set the index with updateSelectedPosition and then refresh the
 * list for the change to show.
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
import com.example.shunkapos.merchanthomebean.AddressNewBean;

import java.util.List;

public class AddressNewAdapter extends BaseAdapter {

    Context context;
    List<AddressNewBean> mDistrictList;

    /**
     * -1 means nothing is selected; any other value must be a valid index into mDistrictList
     * whenever getView runs.
     */
    private int districtIndex = -1;

    public int getSelectedPosition() {
        return districtIndex;
    }

    /**
     * Only stores the index and does not call notifyDataSetChanged, so rows already on screen keep
     * their old enabled state until the list redraws.
     */
    public void updateSelectedPosition(int position) {
        districtIndex = position;
    }

    public AddressNewAdapter(Context context, List<AddressNewBean> list) {
        this.context = context;
        this.mDistrictList = list;
    }

    @Override
    public int getCount() {
        return mDistrictList.size();
    }

    @Override
    public AddressNewBean getItem(int i) {
        return mDistrictList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Empties the very list given to the constructor, since the adapter keeps that reference, then
     * redraws.
     */
    public void clear() {
        mDistrictList.clear();
        notifyDataSetChanged();
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_picker_item, viewGroup, false);
            holder = new Holder();
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final AddressNewBean address = getItem(position);
        holder.name.setText(address.getName());
        boolean selected = false;
        if(districtIndex != -1){
            // Matches by name rather than position, so every entry sharing the selected name is
            // disabled.
            selected = mDistrictList.get(districtIndex).getName().equals(address.getName());
        }
        holder.name.setEnabled(!selected);
        return convertView;
    }

    class Holder {
        TextView name;
    }


}
