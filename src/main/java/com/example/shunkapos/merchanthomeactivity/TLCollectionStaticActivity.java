/*
 * Shows the result of a collection using only intent extras, with no network call.
 * TLQrcodeActivity fills the extras from its query reply and sets pageType to "1". initData picks
 * the order-number label from pageType, scales the amount by 0.01, reformats the finish time, and
 * maps trxstatus to a success or failure text.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.utils.TimeUtils;

import java.math.BigDecimal;
import java.util.Date;

public class TLCollectionStaticActivity extends BaseActivity implements View.OnClickListener {
    private TextView order_num_tv,zfb_order_num_tv,order_price_tv,order_time_tv,pay_static,title_tv2;
    private LinearLayout iv_back;
    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.tl_collection_static_activity;
    }

    @Override
    protected void initView() {
        order_num_tv=findViewById(R.id.order_num_tv);
        zfb_order_num_tv=findViewById(R.id.zfb_order_num_tv);
        order_price_tv=findViewById(R.id.order_price_tv);
        order_time_tv=findViewById(R.id.order_time_tv);
        pay_static=findViewById(R.id.pay_static);
        iv_back=findViewById(R.id.iv_back);
        title_tv2=findViewById(R.id.title_tv2);

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // pageType, trxamt, fintime and trxstatus must be present, because each is read and used
        // directly.
        if(getIntent().getStringExtra("pageType").equals("1")){
            title_tv2.setText("通联订单号");
        }
        else{
            title_tv2.setText("联动订单号");
        }
        String trxamt=getIntent().getStringExtra("trxamt");
        BigDecimal bigDecimal=new BigDecimal(trxamt);
        // BigDecimal keeps the scale of the product, so "1250" becomes "12.50" and "5" becomes
        // "0.05", with no rounding.
        bigDecimal=bigDecimal.multiply(new BigDecimal("0.01"));
        String amount=bigDecimal.toString();
        order_price_tv.setText("￥"+amount);
        // fintime is read as 14 digits from year down to second before being reformatted for
        // display.
        Date date=TimeUtils.stringToDate(getIntent().getStringExtra("fintime"),"yyyyMMddHHmmss");
        order_time_tv.setText(TimeUtils.getNewTimeses(date));
        // Only the exact status "0000" counts as a successful collection; any other value shows
        // failure.
        if(getIntent().getStringExtra("trxstatus").equals("0000")){
            pay_static.setText("收款成功");
        }
        else{
            pay_static.setText("收款失败");
        }
        String reqsn=getIntent().getStringExtra("reqsn");
        order_num_tv.setText(reqsn);
        String trxid=getIntent().getStringExtra("trxid");
        zfb_order_num_tv.setText(trxid);
    }

    @Override
    public void onClick(View view) {
        // Only iv_back uses this listener, so any click here closes the screen.
        finish();
    }
}
