/*
 * Binds each HomeNewFilBean row: a name, a "(0~max)" range label, and an EditText. Every change to
 * the EditText is passed, with the item's id, to a listener set through setEditClink. The watcher
 * is stored as the EditText's tag, so a rebound row can remove it.
 */
package com.example.shunkapos.demo;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.homefragment.homeInvitepartners.HomeNewFilBean;

import java.util.List;

public class DemoAdapter extends BaseQuickAdapter<HomeNewFilBean, BaseViewHolder> {
    /**
     * Set through setEditClink. onTextChanged calls it directly, so it must be set before any
     * row's text changes.
     */
    private onEditClink editClink;
    public DemoAdapter(int layoutResId, @Nullable List<HomeNewFilBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final HomeNewFilBean item) {
        EditText serverEdit = helper.itemView.findViewById(R.id.serverEdit);
        helper.setText(R.id.serverName,item.getServerName());
        // For example, a server money value of 500 shows as "(0~500)".
        helper.setText(R.id.serverNum,"(0~"+item.getServerMoney()+")");

        // Every edit is reported together with the id of the item bound to this row. A recycled
        // row drops the watcher of the item it showed before.
        if (serverEdit.getTag() instanceof TextWatcher) {
            serverEdit.removeTextChangedListener((TextWatcher) serverEdit.getTag());
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text on every change, not only the final value.
                editClink.onEdit(s.toString(),item.getId());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        serverEdit.addTextChangedListener(watcher);
        // The tag keeps this watcher so the next bind of this view can remove it.
        serverEdit.setTag(watcher);
    }

    public void setEditClink(onEditClink editClink) {
        this.editClink = editClink;
    }
    public interface onEditClink{
        void onEdit(String num,int id);
    }
}
