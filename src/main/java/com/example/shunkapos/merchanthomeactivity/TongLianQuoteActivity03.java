package com.example.shunkapos.merchanthomeactivity;

import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;

/**
 * Third step of the quote flow, opened from TongLianQuoteActivity02 with no extras. It looks up
 * its three sections but reads no data and attaches no listeners.
 */
public class TongLianQuoteActivity03 extends BaseActivity {

    private LinearLayout registerfund_relative;
    private LinearLayout pubacctinfo_liner;
    private LinearLayout busconactperson_liner;
    private String accttype;
    private String comproperty;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.tonglian_quote_activity03 ;
    }
    @Override
    protected void initView() {
        registerfund_relative =findViewById(R.id.registerfund_relative);
        pubacctinfo_liner =findViewById(R.id.pubacctinfo_liner);
        busconactperson_liner =findViewById(R.id.busconactperson_liner);
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void initListener() {

    }
}
