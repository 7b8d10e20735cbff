/*
 * Reuses the inherited first step with its own layout and adds a merchant-type radio group. When
 * type is anything other than "0", the group is preset from the passed ldBean: company if its
 * merchantType is "3", individual otherwise. Every startActivity call that carries a "beans" extra
 * is intercepted, and the chosen type code and name are written into that bean before launch. That
 * is how the choice reaches the following steps.
 */
package com.example.shunkapos.ldactivity;

import android.content.Intent;
import android.widget.RadioGroup;

import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.merchanthomebean.LDDataBean;

/**
 * 个体/企业报件第一步：在小微第一步的法人身份信息之外选定商户类型（个体工商户 "2"、企业商户 "3"），
 * 再同小微一样经 LDReportXWActivity02、03 提交；继承小微第一步，03 提交后经 instance 一并关闭。
 */
public class LDReportQYActivity01 extends LDReportXWActivity01 {
    private RadioGroup merchant_type_group;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.ld_report_qy_activity01;
    }

    @Override
    protected void initView() {
        super.initView();
        merchant_type_group = findViewById(R.id.merchant_type_group);
    }

    @Override
    protected void initData() {
        super.initData();
        String type = getIntent().getStringExtra("type");
        if (!type.equals("0")) {
            ChannelListBean.ldPosIncomingVO ldBean = (ChannelListBean.ldPosIncomingVO) getIntent().getSerializableExtra("ldBean");
            merchant_type_group.check("3".equals(ldBean.getMerchantType()) ? R.id.ld_type_company : R.id.ld_type_individual);
        }
    }

    /**
     * 第一步把 LDDataBean 交给 LDReportXWActivity02 时补上所选商户类型
     */
    @Override
    public void startActivity(Intent intent) {
        LDDataBean bean = (LDDataBean) intent.getSerializableExtra("beans");
        if (bean != null) {
            // Any checked id other than the company button counts as individual "2". This includes
            // nothing checked, where the id is -1.
            boolean company = merchant_type_group.getCheckedRadioButtonId() == R.id.ld_type_company;
            bean.setMerchantType(company ? "3" : "2");
            bean.setMerchantTypeName(company ? "企业商户" : "个体工商户");
        }
        super.startActivity(intent);
    }
}
