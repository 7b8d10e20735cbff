/*
 * Shows one merchant record, passed as the serializable extra "ldBean", as a multi-line text block
 * and opens an edit form from it. initData, which BaseActivity runs after initView, casts the
 * extra and builds the text. The edit tap chooses the form from merchantType and forwards the same
 * bean.
 */
package com.example.shunkapos.ldactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomebean.ChannelListBean;

/**
 * 兰迪审核通过的商户资料（ldBean），可修改：小微进 LDReportXWActivity01，个体/企业进 LDReportQYActivity01，type "2"。
 */
public class LDMerchantsDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private TextView ld_detail_tv, edit_tv;
    private ChannelListBean.ldPosIncomingVO ldBean;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_merchants_detail_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        ld_detail_tv = findViewById(R.id.ld_detail_tv);
        edit_tv = findViewById(R.id.edit_tv);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The launching Intent must carry ldBean; without it ldBean is null and building the text
        // below throws.
        ldBean = (ChannelListBean.ldPosIncomingVO) getIntent().getSerializableExtra("ldBean");
        // The address line joins the area name and the street with no separator, and any getter
        // that returns null prints as "null".
        ld_detail_tv.setText("商户简称：" + ldBean.getMerchantShortName()
                + "\n商户类型：" + ldBean.getMerchantTypeName()
                + "\n经营类目：" + ldBean.getBusinessCategoryName()
                + "\n经营地址：" + ldBean.getProcieaName() + ldBean.getAddress()
                + "\n法人姓名：" + ldBean.getLegalName()
                + "\n身份证号：" + ldBean.getLegalIdCard()
                + "\n证件有效期：" + ldBean.getDeadLineIdCard()
                + "\n联系电话：" + ldBean.getMerchantPhone()
                + "\n结算卡号：" + ldBean.getSettleCardNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit_tv:
                // merchantType "1" opens LDReportXWActivity01; any other value, including null,
                // opens LDReportQYActivity01.
                Intent intent = new Intent(this, "1".equals(ldBean.getMerchantType()) ? LDReportXWActivity01.class : LDReportQYActivity01.class);
                intent.putExtra("type", "2");
                Bundle bundle = new Bundle();
                // The bean is put in a Bundle, so either form receives it as a serializable extra
                // under the same key.
                bundle.putSerializable("ldBean", ldBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
