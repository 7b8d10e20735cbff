/*
 * Read-only view of one merchant record passed as the "ldBean" extra. initData shows its merchant
 * id, store name, ID-card name, mobile phone and creation time in the text views that initView
 * found; the only action is the back button, which closes the screen.
 */
package com.example.shunkapos.wxapi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomebean.ChannelListBean;

public class WxMerchantsDetailsToActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout iv_back;
    private TextView tl_details_to_merchants_num,tl_details_to_merchants_name,
            tl_details_to_contact,tl_details_to_phone,tl_details_to_time;
    private ChannelListBean.wxPosIncoming ldBean;
    @Override
    protected int getLayoutId() {
        // The status bar colour is set here, as a side step of supplying the layout.
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.wx_merchants_details_to_activity;
    }

    @Override
    protected void initView() {
      iv_back = findViewById(R.id.iv_back);
      tl_details_to_merchants_num = findViewById(R.id.tl_details_to_merchants_num);
      tl_details_to_merchants_name = findViewById(R.id.tl_details_to_merchants_name);
      tl_details_to_contact = findViewById(R.id.tl_details_to_contact);
      tl_details_to_phone = findViewById(R.id.tl_details_to_phone);
      tl_details_to_time = findViewById(R.id.tl_details_to_time);
    }

    @Override
    protected void initListener() {
     iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
     // The record must be present, because each following line calls a getter on it; it comes from
     // WxInputPieceDetailActivity under the same key.
     ldBean = (ChannelListBean.wxPosIncoming) getIntent().getSerializableExtra("ldBean");
     tl_details_to_merchants_num.setText(ldBean.getSubMchid());
     tl_details_to_merchants_name.setText(ldBean.getStoreName());
     tl_details_to_contact.setText(ldBean.getIdCardName());
     tl_details_to_phone.setText(ldBean.getMobilePhone());
     // The creation time is shown as the string the record already holds, with no formatting here.
     tl_details_to_time.setText(ldBean.getCreateTimeString());


    }

    @Override
    public void onClick(View v) {
     // iv_back is the only view with this listener, so this one case covers every click.
     switch (v.getId()){
         case R.id.iv_back:
             finish();
             break;

     }
    }
}
