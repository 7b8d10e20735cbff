/*
 * Collects an amount and one of two mutually exclusive collection methods, then opens one of three
 * payment pages with the same extras. Editing the amount or toggling a check box reruns initList.
 * initList refills beans, the list the grid adapter holds, with one row per instalment plan
 * whenever 花呗分期 is checked and the amount is positive. A grid tap records hbPosition, and onClick
 * validates the amount and method before copying the selected row's period count into the intent.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomeadapter.SetamountGridAdapter;
import com.example.shunkapos.merchanthomebean.SetamountBean;
import com.example.shunkapos.utils.DecimalInputTextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 智付通收款: the amount, 支付宝 or 花呗分期 (with the instalment grid), then the phone QR code
 * (QrcodeActivity), the PC pay page (ComputerCodeActivity) or the PC website QR code
 * (ComputerWebsiteActivity).
 */
public class SetamountActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //花呗分期期数与买家费率(%)
    private static final String[][] HB_RATES = {{"3", "2.3"}, {"6", "4.5"}, {"12", "7.5"}};
    private LinearLayout iv_back;
    private TextView alias_tv;
    private EditText money_edit;
    private CheckBox alipay_check, huabei_check;
    private GridView setamount_grid;
    private Button code_btn, computer_code_btn, computer_website_btn;
    private String smid, aliasName;
    /**
     * The adapter keeps this same list instance, so initList clears and refills it in place
     * instead of assigning a new list.
     */
    private List<SetamountBean> beans = new ArrayList<>();
    private SetamountGridAdapter adapter;
    /**
     * Index into beans of the chosen plan. It starts at 0, so without a tap the first HB_RATES row
     * (3 periods) is sent.
     */
    private int hbPosition;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.setamount_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        alias_tv = findViewById(R.id.alias_tv);
        money_edit = findViewById(R.id.money_edit);
        alipay_check = findViewById(R.id.alipay_check);
        huabei_check = findViewById(R.id.huabei_check);
        setamount_grid = findViewById(R.id.setamount_grid);
        code_btn = findViewById(R.id.code_btn);
        computer_code_btn = findViewById(R.id.computer_code_btn);
        computer_website_btn = findViewById(R.id.computer_website_btn);
        money_edit.addTextChangedListener(new DecimalInputTextWatcher(money_edit, 2, 15));
        adapter = new SetamountGridAdapter(this, beans);
        setamount_grid.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        code_btn.setOnClickListener(this);
        computer_code_btn.setOnClickListener(this);
        computer_website_btn.setOnClickListener(this);
        alipay_check.setOnCheckedChangeListener(this);
        huabei_check.setOnCheckedChangeListener(this);
        setamount_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid rows follow HB_RATES order, so position 1 is the 6-period plan.
                hbPosition = position;
                adapter.changeState(position);
            }
        });
        // Rebuilds the table after every edit so the fees follow the amount typed.
        money_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                initList();
            }
        });
    }

    @Override
    protected void initData() {
        smid = getIntent().getStringExtra("smid");
        aliasName = getIntent().getStringExtra("aliasName");
        alias_tv.setText(aliasName);
    }

    /**
     * One row per period: principal and fee per period rounded down to the fen, the total fee
     * (amount x rate) rounded half-even.
     */
    private void initList() {
        // Clearing first means an unchecked 花呗 box, an empty amount or a non-positive amount
        // leaves the grid empty.
        beans.clear();
        BigDecimal amount = amount();
        if (huabei_check.isChecked() && amount != null && amount.signum() > 0) {
            for (String[] r : HB_RATES) {
                BigDecimal num = new BigDecimal(r[0]);
                // Example: an amount of 1000 at 4.5% gives 1000 x 4.5 / 100 = 45.00. For 100.01 at
                // 7.5%, the exact 7.50075 rounds half-even to 7.50.
                BigDecimal cost = amount.multiply(new BigDecimal(r[1])).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
                SetamountBean bean = new SetamountBean();
                bean.setHbFqNum(r[0]);
                bean.setRate(r[1] + "%");
                bean.setTotalAmount(amount.toPlainString());
                bean.setTotalCost(cost.toPlainString());
                // Example for 6 periods on 1000 with a 45.00 fee: the principal 1000 / 6 =
                // 166.666… rounds down to 166.66 and the fee 45.00 / 6 = 7.50. Six principals
                // therefore add up to 999.96, not 1000.
                bean.setEachPrincipal(amount.divide(num, 2, RoundingMode.DOWN).toPlainString());
                bean.setEachFee(cost.divide(num, 2, RoundingMode.DOWN).toPlainString());
                beans.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the trimmed text is empty or not a decimal number, because the BigDecimal
     * constructor throws NumberFormatException for both. Zero and negative values parse and are
     * left to the callers.
     */
    private BigDecimal amount() {
        try {
            return new BigDecimal(money_edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other, and that setChecked calls this method again for the
        // other box with isChecked false, which only reruns the visibility and list steps.
        // Unchecking the checked box leaves both off, which onClick rejects.
        if (isChecked) {
            (buttonView == alipay_check ? huabei_check : alipay_check).setChecked(false);
        }
        setamount_grid.setVisibility(huabei_check.isChecked() ? View.VISIBLE : View.GONE);
        initList();
    }

    @Override
    public void onClick(View v) {
        // Back is handled before validation so it works even with an empty amount.
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        BigDecimal amount = amount();
        if (amount == null) {
            showToast(3, "请输入金额");
            return;
        }
        if (amount.signum() <= 0) {
            showToast(3, "输入金额不能小于0");
            return;
        }
        if (!alipay_check.isChecked() && !huabei_check.isChecked()) {
            showToast(3, "请选择收款方式");
            return;
        }
        Intent intent;
        // The else branch covers computer_website_btn, the last view that registers this listener.
        if (v.getId() == R.id.code_btn) {
            intent = new Intent(this, QrcodeActivity.class);
            intent.putExtra("payType", "1");
        } else if (v.getId() == R.id.computer_code_btn) {
            intent = new Intent(this, ComputerCodeActivity.class);
            intent.putExtra("payType", "2");
        } else {
            intent = new Intent(this, ComputerWebsiteActivity.class);
            intent.putExtra("payType", "3");
        }
        intent.putExtra("pageType", "zft");
        // toPlainString keeps the amount free of exponent notation, so a value such as 1E+3 is
        // sent as 1000.
        intent.putExtra("totalAmount", amount.toPlainString());
        intent.putExtra("subject", aliasName);
        intent.putExtra("body", aliasName);
        intent.putExtra("smid", smid);
        //收款类型: 1支付宝, 2花呗分期
        intent.putExtra("meType", huabei_check.isChecked() ? "2" : "1");
        // When 花呗 is checked the amount has already passed the positive check, so initList has
        // filled all three rows and beans.get(hbPosition) finds one.
        intent.putExtra("hbFqNum", huabei_check.isChecked() ? beans.get(hbPosition).getHbFqNum() : "");
        startActivity(intent);
    }
}
