/*
 * Shows a list of AddMerchatsBean items, one row per merchant, with only the merchant name filled
 * into the row's single text view. Callers add data through setDates, which also refreshes the
 * list. getView reuses recycled rows by keeping their holder in the row's tag.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.AddMerchatsBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionListChennidAdapter extends BaseAdapter {
    private List<AddMerchatsBean> mDatas = new ArrayList<>();
    private Context mContext;

    public CollectionListChennidAdapter(Context context) {
        mContext = context;

    }

    /**
     * Appends rather than replaces, so a second call keeps the earlier rows. The raw List is added
     * unchecked, so every element must be an AddMerchatsBean or the cast in getView fails.
     */
    public void setDates(List mDates) {
        mDatas.addAll(mDates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag only when there is no recycled
        // view. A recycled row already carries its holder.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_list_chennid, null);
            viewHolder.collection_list_chennid_name = convertView.findViewById(R.id.collection_list_chennid_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Adding an empty string turns a null name into the text "null" instead of throwing.
        viewHolder.collection_list_chennid_name.setText(mDatas.get(position).getMerchantName() + "");


        return convertView;
    }

    class ViewHolder {

        TextView collection_list_chennid_name;
    }
}
