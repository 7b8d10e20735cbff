/*
 * Binds a CollectionListBean to a collection-history row. The row shows the creation time and
 * amounts, a label and pay-method icon picked by channelId, the pay name, and a status caption and
 * background. The status comes from the refund flag or, when there is none, from the payment code.
 * Every bound view is set in each branch, so recycled rows carry nothing over.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.CollectionListBean;

import java.util.List;

public class CollectionListAdapter extends BaseQuickAdapter<CollectionListBean, BaseViewHolder> {
    public CollectionListAdapter(int layoutResId, @Nullable List<CollectionListBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, CollectionListBean item) {
        helper.setText(R.id.collection_list_time, item.getCreateTime())
                .setText(R.id.pay_totalAmount, item.getTotalAmount());

        // Channel 1 uses type to pick the icon: 1, 3 and 8 share one icon, 2 gets another, and any
        // other type gets a third.
        if (item.getChannelId().equals("1")) {
            helper.setText(R.id.pid_tv, item.getMerchantName());
            if (item.getType().equals("1")) {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.zfb_iv);
            } else if (item.getType().equals("2")) {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.huabei_fen_iv);
            } else if (item.getType().equals("3")) {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.zfb_iv);
            }else if (item.getType().equals("8")) {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.zfb_iv);
            }else {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.huabei_kuaijie_iv);
            }
        } else if (item.getChannelId().equals("2")) {
            // Channel 2 shows the payer's auth user id behind a PID: prefix instead of the
            // merchant name, with a fixed icon.
            helper.setText(R.id.pid_tv, "PID:" + item.getAuthUserId());
            helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.zfb_iv);
        } else if(item.getChannelId().equals("3")){
            helper.setText(R.id.pid_tv,  item.getMerchantName());
            // W01 and A01 map to their own icons; every other tlPaytype falls back to the third
            // icon.
            if (item.getTlPaytype().equals("W01")){
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.weixin_logo);
            }else if (item.getTlPaytype().equals("A01")){
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.zfb_iv);
            }else {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.yinlian_logo);
            }
        }else if(item.getChannelId().equals("4")){
            helper.setText(R.id.pid_tv,  item.getMerchantName());
            // For channel 4, payPlatformType 1 and 2 pick the two wallet icons, and anything else
            // picks the third.
            if (item.getPayPlatformType().equals("1")){
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.zfb_iv);
            }else if (item.getPayPlatformType().equals("2")){
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.weixin_logo);
            }else {
                helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.yinlian_logo);
            }
        }else if (item.getChannelId().equals("5")){
            helper.setText(R.id.pid_tv, item.getMerchantName());
            helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.xs_pos_iv);
        }else if (item.getChannelId().equals("11")||item.getChannelId().equals("12")||item.getChannelId().equals("13")){
            helper.setText(R.id.pid_tv, item.getMerchantName());
            helper.setImageResource(R.id.collection_list_mony_none, R.mipmap.weixin_logo);
        } else {
            // Another channel: its name and no icon, so a recycled row keeps nothing of the last.
            helper.setText(R.id.pid_tv, item.getMerchantName());
            helper.setImageResource(R.id.collection_list_mony_none, 0);
        }
        helper.setText(R.id.collection_list_type, item.getPayName())
                .setText(R.id.totalAmount, "￥" + item.getTotalAmount());

        // The background defaults to the success image and only refund state 1 swaps it, so refund
        // states 2 and 3 and every payCode keep the success background.
        String StaticType="";
        int iconStr= R.mipmap.collection_success_iv;
        // The refund flag counts only when it is non-null, not the literal text null and not
        // empty. For example, isRefund "null" with payCode 10000 is read as no refund and shows
        // 支付成功.
        if(item.getIsRefund()!=null&&!item.getIsRefund().equals("null")&&!item.getIsRefund().equals("")){
            // A refund value other than 1, 2 or 3 leaves the caption empty.
            if(item.getIsRefund().equals("1")){
                StaticType="退款成功";
                iconStr =  R.mipmap.collection_refund_success_iv;
            }else if(item.getIsRefund().equals("2")){
                StaticType="退款失败";
            }else if(item.getIsRefund().equals("3")){
                StaticType="申请退款中";
            }
        }else{
            // A payCode not listed here leaves the caption empty.
            switch (item.getPayCode()){
                case "0":
                    StaticType="订单预创建";
                    break;
                case "1":
                    StaticType="交易完成";
                    break;
                case "10000":
                    StaticType="支付成功";
                    break;
                case "10003":
                    StaticType="等待用户付款";
                    break;
                case "20000":
                    StaticType="未知异常";
                    break;
                case "40004":
                    StaticType="支付失败";
                    break;
                case "2":
                    StaticType="未付款交易超时关闭";
                    break;
            }
        }
        // Caption and background are both set on each bind, so a recycled row drops the previous
        // record's status.
        helper.setText(R.id.pay_static,StaticType);
        helper.setBackgroundRes(R.id.pay_static, iconStr);
    }
}
