/*
 * Menu screen for one WeChat merchant record. It receives the record as the "ldBean" extra in
 * initData and passes the same record, under the same key, to either the merchant details screen
 * or the edit-bank screen, depending on which row is tapped.
 */
package com.example.shunkapos.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomebean.ChannelListBean;

public class WxInputPieceDetailActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout iv_back;
    private RelativeLayout merchants_detail_relative,ld_edit_bank_relative;
    /**
     * initData replaces this initial value with the "ldBean" extra, so both target screens get the
     * record this screen was opened with.
     */
    private ChannelListBean.wxPosIncoming ldBean = new ChannelListBean().getWxPosIncoming();
    @Override
    protected int getLayoutId() {
        // The status bar colour is set here, as a side step of supplying the layout.
        statusBarConfig(R.color.merchants_color_new,false).init();
        return R.layout.wx_input_piece_detail_activity;
    }

    @Override
    protected void initView() {
     iv_back = findViewById(R.id.iv_back);
     merchants_detail_relative = findViewById(R.id.merchants_detail_relative);
     ld_edit_bank_relative = findViewById(R.id.ld_edit_bank_relative);
    }

    @Override
    protected void initListener() {
    iv_back.setOnClickListener(this);
    merchants_detail_relative.setOnClickListener(this);
    ld_edit_bank_relative.setOnClickListener(this);

    }

    @Override
    protected void initData() {
      ldBean = (ChannelListBean.wxPosIncoming) getIntent().getSerializableExtra("ldBean");
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.iv_back:
               finish();
               break;
           case R.id.merchants_detail_relative:
               // The key "ldBean" must match the one that WxMerchantsDetailsToActivity reads with
               // getSerializableExtra.
               Intent intent = new Intent(WxInputPieceDetailActivity.this,WxMerchantsDetailsToActivity.class);
               Bundle bundle = new Bundle();
               bundle.putSerializable("ldBean",ldBean);
               intent.putExtras(bundle);
               startActivity(intent);
               break;
           case R.id.ld_edit_bank_relative:
               // WxEditBankActivity reads the same key and calls methods on the record at once, so
               // the extra has to be set here.
               Intent intent1 = new Intent(WxInputPieceDetailActivity.this,WxEditBankActivity.class);
               Bundle bundle1 = new Bundle();
               bundle1.putSerializable("ldBean",ldBean);
               intent1.putExtras(bundle1);
               startActivity(intent1);
               break;
       }

    }
}
