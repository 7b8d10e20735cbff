/*
 * Binds each FacePayListBean to a row, showing its Alipay logon id and auth user id. Each row's
 * delete button passes the click to the callback given to the constructor. The adapter removes
 * nothing itself; the callback gets the item's id and the row's position and decides what happens.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.FacePayListBean;

import java.util.List;

public class FacePayListAdapter extends BaseQuickAdapter<FacePayListBean, BaseViewHolder> {

    private deleteCallback callback;

    public FacePayListAdapter(int layoutResId, @Nullable List<FacePayListBean> data, deleteCallback callback) {
        super(layoutResId, data);
        this.callback = callback;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FacePayListBean item) {
        helper.setText(R.id.item_zfb_num,item.getBindingAlipayLogonId());
        helper.setText(R.id.item_zfb_appId,item.getAuthUserId());

        helper.setOnClickListener(R.id.delete_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows any moves made since binding. The callback must not be null, or the
                // click throws.
                callback.addAction(item.getId(),helper.getAdapterPosition());
            }
        });

    }

    public interface deleteCallback {
        void addAction(String faceId, int adapterPosition);
    }
}
