/*
 * Shows a menu for one merchant record. initData copies the record's extras into fields, and each
 * row starts another screen with a different subset of them. The details row passes name, smid,
 * bindingAlipayLogonId and createTime to ZFTDetailsActivity. The bank row passes smid, id, userId,
 * incomType and bindingAlipayLogonId to ZFTEditBankCardActivity.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

public class ZFTDetailSelectActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private RelativeLayout merchants_detail_relative;
    private RelativeLayout ld_edit_bank_relative;
    private String smid;
    private String name;
    private String bindingAlipayLogonId;
    private String createTime;
    /**
     * These "" defaults do not survive initData, because getStringExtra returns null for an absent
     * extra and replaces them.
     */
    private String id = "";
    private String userId = "";
    private String incomType = "";

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.zft_detail_select_activity;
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
        name = getIntent().getStringExtra("name");
        smid = getIntent().getStringExtra("smid");
        bindingAlipayLogonId = getIntent().getStringExtra("bindingAlipayLogonId");
        createTime = getIntent().getStringExtra("createTime");
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        // All the fields are filled here once; the click handlers only read them.
        incomType = getIntent().getStringExtra("incomType");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.merchants_detail_relative:
                // Opens the read-only details screen with the record's display values.
                Intent zftIntent = new Intent(ZFTDetailSelectActivity.this, ZFTDetailsActivity.class);
                zftIntent.putExtra("name", name);
                zftIntent.putExtra("smid", smid);
                zftIntent.putExtra("bindingAlipayLogonId", bindingAlipayLogonId);
                zftIntent.putExtra("createTime", createTime);
                startActivity(zftIntent);
                break;
            case R.id.ld_edit_bank_relative:
                // The bank card editor needs the record's identifiers as well as smid, which is
                // why it gets a different set of extras than the details screen.
                Intent editIntent = new Intent(ZFTDetailSelectActivity.this, ZFTEditBankCardActivity.class);
                editIntent.putExtra("smid", smid);
                editIntent.putExtra("id", id);
                editIntent.putExtra("userId", userId);
                editIntent.putExtra("incomType", incomType);
                editIntent.putExtra("bindingAlipayLogonId", bindingAlipayLogonId);
                startActivity(editIntent);
                break;
        }
    }
}
